/*
 * Fills a grid with brush sticker icons from a StickerResourceList and shows a selection mark per
 * icon, read from the boolean array that StickerForBrush.getSelectedFlags() holds for the current
 * group. The resource list is built once per BrushSticker and cached on it, so later adapters for
 * the same type reuse it. A tap passes the icon's mark view, the mark's visibility and the
 * position to Brush2ItemSelectListener. toggleSelection flips both the stored flag and the mark.
 */
package pic.blur.childcollage.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.newpkg.sticker.category.BrushSticker;
import org.fenlavo.newpkg.helper.TouchEffects;
import org.fenlavo.newpkg.sticker.loader.StickerResource;
import org.fenlavo.newpkg.resourcelist.StickerResourceList;

import photoeditor.collagemaker.blur.R;

import pic.blur.childcollage.activity.StickerForBrush;

public class Brush2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Selects which array in StickerForBrush.getSelectedFlags() the marks are read from;
	 * toggleSelection and setStickerSource update it.
	 */
	private int groupIndex;
	private List<Brush2ViewHolder> holders = new ArrayList<>();
	private Context context;
	private BrushSticker stickerType;
	/**
	 * 4 picks the four-column item layout; any other value uses the three-column one.
	 */
	private int spanCount;
	private Brush2ItemSelectListener itemSelectListener;
	private StickerResourceList assetsManager;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	public Brush2Adapter(Context context, BrushSticker stickerType,int group, int spanCount) {
		this.context = context;
		this.stickerType = stickerType;
		this.spanCount = spanCount;
		this.groupIndex = group;
		// Loads the resource list at construction, so the item count is ready right away; a
		// negative group leaves assetsManager unset.
		setStickerSource(groupIndex, stickerType);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Brush2ViewHolder createHolder(ViewGroup parent, int viewType) {
		if (spanCount == 4) {
			View v = LayoutInflater.from(context).inflate(R.layout.pcb_layout_grid_item_four, parent, false);
			return new Brush2ViewHolder(v);
		}else{
			View v = LayoutInflater.from(context).inflate(R.layout.pcb_layout_grid_item_three, parent, false);
			return new Brush2ViewHolder(v);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
		final Brush2ViewHolder viewHolder = (Brush2ViewHolder) holder;
		try {
			// If fetching or decoding the icon throws, the exception is printed and the recycled
			// view keeps its previous image.
			viewHolder.icon.setImageBitmap(((StickerResource) assetsManager.getItem(position)).getSampledIconBitmap());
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
			// end throws, which is caught here and leaves the mark as it was.
			if (StickerForBrush.getSelectedFlags().get(groupIndex)[position]) {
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

	class Brush2ViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private ImageView selectedMark,deleteMark;

		public Brush2ViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(org.filterlib.R.id.item_icon);
			selectedMark = (ImageView) view.findViewById(R.id.item_selected);
			deleteMark = (ImageView) view.findViewById(R.id.item_delete);
			// Only TATOO stickers get a background drawable behind the icon.
			if (stickerType == BrushSticker.TATOO) {
				icon.setBackgroundResource(R.drawable.pcb_item_bc);
			}
		}
	}

	public interface Brush2ItemSelectListener {
		void onItemSelected(View v, int visibility, int position);
	}

	/**
	 * Hides the mark with GONE if the flag is set and shows it otherwise, then inverts the flag; a
	 * negative group does nothing.
	 */
	public void toggleSelection(int group,int position, View view) {
		if (group >= 0) {
			if (StickerForBrush.getSelectedFlags().get(group)[position]) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			StickerForBrush.getSelectedFlags().get(group)[position] = !StickerForBrush.getSelectedFlags().get(group)[position];
			// Keeps later binds reading the same group's array that was just toggled.
			groupIndex = group;
		}
	}

	public void setStickerSource(int groupIndex,BrushSticker stickerSource) {
		if (groupIndex >= 0) {
			this.stickerType = stickerSource;
			if (this.groupIndex != groupIndex) {
				this.groupIndex = groupIndex;
			}
			// The list is cached on the sticker type only when it is non-empty, so an empty list
			// is rebuilt on the next call.
			if (this.stickerType.getStickerAssetsManager() == null) {
				assetsManager = new StickerResourceList(context, this.stickerType);
				if (assetsManager.getCount() != 0) {
					this.stickerType.setStickerAssetsManager(assetsManager);
				}
			} else {
				assetsManager = this.stickerType.getStickerAssetsManager();
			}
		}
	}

	public void setItemSelectListener(Brush2ItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	/**
	 * Null until setStickerSource has been called with a group of zero or more.
	 */
	public StickerResourceList getAssetsManager() {
		if (assetsManager != null) {
			return assetsManager;
		}
		return null;
	}
}
