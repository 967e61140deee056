/*
 * Fills a grid with icons from a sticker pack's CategoryResourceList and shows a selection mark
 * per icon, read from the boolean array that StickerForNew.getSlotUsage() holds for the current
 * group. FOTO packs draw their first two icons from StickerForNew, and HISTORY packs use scaled
 * icons. The resource list is cached on the pack, except for HISTORY, so later adapters for the
 * same pack reuse it. A tap passes the mark view, its visibility and the position to
 * Sticker2ItemSelectListener, and toggleSelection flips both the stored flag and the mark.
 */
package pic.blur.childcollage.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.fenlavo.newpkg.helper.TouchEffects;
import org.fenlavo.newpkg.sticker.loader.StickerResource;
import org.fenlavo.newpkg.resourcelist.CategoryResourceList;

import photoeditor.collagemaker.blur.R;

import pic.blur.childcollage.activity.StickerForNew;

public class Sticker2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Selects which array in StickerForNew.getSlotUsage() the marks are read from; toggleSelection
	 * and setStickerSource update it.
	 */
	private int groupIndex;
	private List<Sticker2ViewHolder> holders = new ArrayList<>();
	private Context context;
	private StickerPack stickerType;
	/**
	 * 4 picks the four-column item layout; any other value uses the three-column one.
	 */
	private int spanCount;
	private Sticker2ItemSelectListener itemSelectListener;
	private CategoryResourceList assetsManager;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	public Sticker2Adapter(Context context, StickerPack stickerType, int group, int spanCount) {
		this.context = context;
		this.stickerType = stickerType;
		this.spanCount = spanCount;
		this.groupIndex = group;
		// Loads the resource list at construction; a negative group leaves assetsManager unset.
		setStickerSource(groupIndex, stickerType);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Sticker2ViewHolder createHolder(ViewGroup parent, int viewType) {
		if (spanCount == 4) {
			View v = LayoutInflater.from(context).inflate(R.layout.pcb_layout_grid_item_four, parent, false);
			return new Sticker2ViewHolder(v);
		}else{
			View v = LayoutInflater.from(context).inflate(R.layout.pcb_layout_grid_item_three, parent, false);
			return new Sticker2ViewHolder(v);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		final Sticker2ViewHolder viewHolder = (Sticker2ViewHolder) holder;
		// The item is fetched outside the try block, so only bitmap loading failures are caught
		// below.
		StickerResource sticker = (StickerResource) assetsManager.getItem(position);
		try {
			Bitmap b;
			// In FOTO packs, position 0 shows StickerForNew.dayIconBitmap, position 1 loads from
			// StickerForNew.weekStickerPath, and later positions use sampled icons.
			if (stickerType == StickerPack.FOTO) {
				if (position == 0) {
					b = StickerForNew.dayIconBitmap;
				} else if (position == 1) {
					b = sticker.loadBitmap(StickerForNew.weekStickerPath);
				} else {
					b = sticker.getSampledIconBitmap();
				}
			}else if (stickerType == StickerPack.HISTORY) {
				// HISTORY icons use getScaledIconBitmap rather than the sampled icon.
				b = sticker.getScaledIconBitmap();
			} else {
				b = sticker.getSampledIconBitmap();
			}
			viewHolder.icon.setImageBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the mark view, its visibility at click time and the bound position.
				itemSelectListener.onItemSelected(viewHolder.selectedMark,viewHolder.selectedMark.getVisibility(),position);
			}
		});
		TouchEffects.addBounceTouchEffect(viewHolder.icon, context);
		try {
			// The group's flag array is indexed by position; a missing group or an index past the
			// end throws, which is caught here and leaves the mark unchanged.
			if (StickerForNew.getSlotUsage().get(groupIndex)[position]) {
				viewHolder.selectedMark.setVisibility(View.VISIBLE);
			}else{
				viewHolder.selectedMark.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return assetsManager.getCount();
	}

	class Sticker2ViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private ImageView selectedMark,deleteMark;

		public Sticker2ViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(org.filterlib.R.id.item_icon);
			selectedMark = (ImageView) view.findViewById(R.id.item_selected);
			deleteMark = (ImageView) view.findViewById(R.id.item_delete);
		}
	}

	public interface Sticker2ItemSelectListener {
		void onItemSelected(View v, int visibility, int position);
	}

	/**
	 * Both here and in binding the mark is hidden with INVISIBLE, so the layout keeps its space; a
	 * negative group does nothing.
	 */
	public void toggleSelection(int group,int position, View view) {
		DebugLog.log("Test", " " + group + " " + position);
		if (group >= 0) {
			if (StickerForNew.getSlotUsage().get(group)[position]) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			StickerForNew.getSlotUsage().get(group)[position] = !StickerForNew.getSlotUsage().get(group)[position];
			// Keeps later binds reading the group that was just toggled.
			groupIndex = group;
		}
	}

	public void setStickerSource(int groupIndex,StickerPack stickerSource) {
		if (groupIndex >= 0) {
			this.stickerType = stickerSource;
			if (this.groupIndex != groupIndex) {
				this.groupIndex = groupIndex;
			}
			if (this.stickerType.getStickerAssetsManager() == null) {
				assetsManager = new CategoryResourceList(context, this.stickerType);
				// A non-empty list is cached on the pack unless the pack is HISTORY, whose list is
				// rebuilt on every call.
				if (assetsManager.getCount() != 0 && !this.stickerType.equals(StickerPack.HISTORY)) {
					this.stickerType.setStickerAssetsManager(assetsManager);
				}
			} else {
				assetsManager = this.stickerType.getStickerAssetsManager();
			}
		}
	}

	public void setItemSelectListener(Sticker2ItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	/**
	 * Null until setStickerSource has been called with a group of zero or more.
	 */
	public CategoryResourceList getAssetsManager() {
		if (assetsManager != null) {
			return assetsManager;
		}
		return null;
	}
}
