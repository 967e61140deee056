/*
 * Shows a row of sticker thumbnails from drawable resource ids, loaded through Glide at a fixed
 * square size, and marks one selected position. Clicks report the holder's current adapter
 * position to StickerItemClickListener. setSelectedPosition moves the mark by rebinding only the
 * previous and the new rows, and ignores a repeat of the current position.
 */
package pic.blur.childcollage.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.newpkg.view.XCRoundRectImageView;

import photoeditor.collagemaker.blur.R;

public class StickerNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<Integer> resourceIds;
	/**
	 * Starts at 0, so the first item is marked until a different position is selected.
	 */
	private int selectedPosition;
	private StickerItemClickListener itemClickListener;
	/**
	 * Kept as a field, holding the position that was last unmarked.
	 */
	private int previousPosition = 0;
	/**
	 * Returned for every row, so all rows share one holder pool.
	 */
	private int viewType = 1;
	private int defaultType = 0;
	/**
	 * -1 means the size has not been set yet; the first bind sets both sides to
	 * DensityUtil.dpToPx(context, 30).
	 */
	int thumbWidth = -1, thumbHeight;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		// Selecting the current position again triggers no rebind; moving from 0 to 3 rebinds rows
		// 0 and 3.
		if (selectedPosition != this.selectedPosition) {
			previousPosition = this.selectedPosition;
			this.selectedPosition = selectedPosition;
			notifyItemChanged(previousPosition);
			notifyItemChanged(selectedPosition);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return viewType;
	}

	public Holder createHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(context).inflate(R.layout.pcb_item_recesl, parent, false);
		return new Holder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		final Holder viewHolder = (Holder) holder;
		if (thumbWidth == -1) {
			thumbWidth = DensityUtil.dpToPx(context, 30);
			thumbHeight = DensityUtil.dpToPx(context, 30);
		}
		if (position == selectedPosition) {
			viewHolder.selectionMark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectionMark.setVisibility(View.GONE);
		}
		try {
			Glide.with(context).load(resourceIds.get(position)).override(thumbWidth, thumbHeight).into(viewHolder.image);
		} catch (OutOfMemoryError e) {
			System.gc();
			System.runFinalization();
			e.printStackTrace();
			Glide.with(context).load(resourceIds.get(position)).placeholder(R.drawable.btn_add_selector).dontAnimate().override(thumbWidth, thumbHeight).into(viewHolder.image);
		}
		if (itemClickListener != null) {
			// Only rows bound after setItemClickListener get a click handler; earlier rows get
			// none until they are rebound.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition gives the row's current position rather than the position
					// captured at bind time.
					itemClickListener.onItemClick(viewHolder.getAdapterPosition());
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return resourceIds.size();
	}

	@Override
	public long getItemId(int position) {
		// The default implementation returns RecyclerView.NO_ID.
		return super.getItemId(position);
	}

	public StickerNewAdapter(Context context, List<Integer> resourceIds) {
		this.context = context;
		this.resourceIds = resourceIds;
	}

	public void setItemClickListener(StickerItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public class Holder extends RecyclerView.ViewHolder {
		XCRoundRectImageView image;
		ImageView selectionMark;
		public Holder(View itemView) {
			super(itemView);
			image = (XCRoundRectImageView) itemView.findViewById(R.id.showimg);
			selectionMark = (ImageView) itemView.findViewById(R.id.bottomshow);
		}
	}

	public interface StickerItemClickListener {
		void onItemClick(int position);
	}
}
