/*
 * Shows RatioProvider's options in a RecyclerView and marks one position as selected. The selected
 * position shows the item's selected icon, and the others show the normal icon, each loaded by
 * Glide at a scaled size. A tap asks the listener first and moves the highlight only if the
 * listener returns true. setSelectedPosition then rebinds just the old and new rows.
 */
package pic.blur.collage.widget.scale;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;

public class ScaleEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Return true to accept the tap as the new selection; return false to leave the highlight
	 * where it is.
	 */
	public interface OnItemClickListener{
		boolean onItemClick(RatioItem item, int position);
	}
    /**
     * An index into RatioProvider's list, so it depends on whether the no-ratio entry was
     * included.
     */
    private int                 selectedPosition;
    private OnItemClickListener itemClickListener;
    private Context context;
    private RatioProvider ratioProvider;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent,i);
    }

    public ScaleEditAdapter(Context context, int selectedPosition,boolean showNoRatio) {
        this.context = context;
        ratioProvider = new RatioProvider(context,showNoRatio);
        this.selectedPosition = selectedPosition;
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root params are dropped. The next lines
        // supply wrap-content width and match-parent height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.pcb_view_scale, null, true);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Holder holder1 = (Holder)holder;
        final RatioItem item = ratioProvider.getRatio(position);
        ViewGroup.LayoutParams params = holder1.imageView.getLayoutParams();
        // The item's base size times size1; for example, 54 with a size1 of 2.0 gives a 108-pixel
        // view. The same numbers are passed to Glide's override, so the decoded image matches the
        // view size.
        int imgWidth = (int)((float)item.getWidth() * PicCollageApplication.size1);

        int imgHeight = (int)((float)item.getHeight() * PicCollageApplication.size1);
        params.width =imgWidth;
        params.height =imgHeight;

        if(position == selectedPosition){
            RequestBuilder builder = (RequestBuilder) Glide.with(context).load(item.getSelectedIconId()).override(imgWidth, imgHeight);
            builder.into(holder1.imageView);
        }else{
            RequestBuilder builder = (RequestBuilder) Glide.with(context).load(item.getIconID()).override(imgWidth, imgHeight);
            builder.into(holder1.imageView);
        }


        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing. position is the value captured at bind
                // time.
                if(itemClickListener != null&&itemClickListener.onItemClick(item, position)){

                	setSelectedPosition(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratioProvider.getCount();
    }

    /**
     * Returns early for the current position, avoiding two needless rebinds. Otherwise both the
     * old row and the new row are rebound so their icons swap.
     */
    public void setSelectedPosition(int position) {
        if (position == selectedPosition)
            return;
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }



    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView imageView;
    	public Holder(View v) {
    	    super(v);
    	    imageView = (ImageView)v.findViewById(R.id.list_item_icon);
        }
    }
}
