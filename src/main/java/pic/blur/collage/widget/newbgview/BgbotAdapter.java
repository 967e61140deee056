/*
 * Binds the category icon strip. Each row shows one drawable id as a circular image plus a mark
 * that is visible only on the selected row. A tap moves the mark and passes the tapped index to
 * the click listener.
 */
package pic.blur.collage.widget.newbgview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenlavo.newpkg.view.XCRoundRectImageView;

import photoeditor.collagemaker.blur.R;

public class BgbotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<Integer> bgResIds = null;

    private OnBgItemClickListener itemClickListener;

    /**
     * Index of the row whose mark is shown; 0 until setSelected is called.
     */
    private Integer selectedIndex = 0;

    public BgbotAdapter(Context context, ArrayList<Integer> resIds) {
        super();
        this.context = context;
        this.bgResIds = resIds;
    }

    public class BgListHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView bgImage;
        ImageView selectedMark;

        public BgListHolder(View itemView) {
            super(itemView);
            bgImage = (XCRoundRectImageView) itemView.findViewById(R.id.top_bg_img);
            bgImage.setCircle(true);
            selectedMark = (ImageView) itemView.findViewById(R.id.bottomshow);
        }
    }

    public BgListHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the row root's layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.pcb_list_top_bg_item, null);
        return new BgListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        BgListHolder view = (BgListHolder) holder;
        view.bgImage.setImageResource(bgResIds.get(position));
        if (position == selectedIndex) {
            view.selectedMark.setVisibility(View.VISIBLE);
        } else {
            view.selectedMark.setVisibility(View.GONE);
        }
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The mark moves only when a click listener is set. It moves before the
                    // listener runs, so the listener sees the new selection.
                    setSelected(position);
                    itemClickListener.onBgItemClick(v, position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Rebinds only the old and new rows: moving from 2 to 5 redraws rows 2 and 5. Passing the
     * current index redraws that row twice.
     */
    public void setSelected(Integer selectPosition) {
        int previousIndex = this.selectedIndex;
        this.selectedIndex = selectPosition;
        notifyItemChanged(previousIndex);
        notifyItemChanged(selectPosition);
    }

    @Override
    public int getItemCount() {
        return bgResIds.size();
    }

    public void setItemClickListener(OnBgItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
