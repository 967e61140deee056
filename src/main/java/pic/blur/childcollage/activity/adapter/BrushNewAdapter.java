/*
 * Shows a row of brush thumbnails from drawable resource ids, loaded through Glide at a fixed
 * square size, and marks one selected position. Clicks report the holder's current adapter
 * position to BrushItemClickListener. setSelectedPosition moves the mark by rebinding only the old
 * and the new rows.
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

public class BrushNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<Integer> resourceIds;
	/**
	 * Starts at 0, so the first item is marked until setSelectedPosition is called.
	 */
	private int selectedPosition;
	private BrushItemClickListener itemClickListener;
	/**
	 * Never assigned here, so getItemViewType returns 0 for every row and all rows share one
	 * holder pool.
	 */
	private int viewType;
	int thumbWidth, thumbHeight;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public int getItemViewType(int position) {
		return viewType;
	}

	public Holder createHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.pcb_item_recesl_brush, parent, false);
		return new Holder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		final Holder viewHolder = (Holder) holder;
		// thumbWidth starts at 0 here; unless set elsewhere, both sizes default to 30dp on first
		// bind.
		if (thumbWidth <= 0) {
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
			// Only rows bound after setItemClickListener get a click handler; rows bound earlier
			// get none until they are rebound.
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

	public BrushNewAdapter(Context context, List<Integer> resourceIds) {
		this.context = context;
		this.resourceIds = resourceIds;
	}

	public void setItemClickListener(BrushItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Rebinds both rows even when they are the same; moving from 2 to 5 rebinds rows 2 and 5.
	 */
	public void setSelectedPosition(int selectedPosition) {
		int previousPosition = this.selectedPosition;
		this.selectedPosition = selectedPosition;
		notifyItemChanged(previousPosition);
		notifyItemChanged(selectedPosition);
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

	public interface BrushItemClickListener {
		void onItemClick(int position);
	}
}
