/*
 * Hosts a horizontal strip of ratio options. The three-argument constructor inflates the bar
 * layout, builds a ScaleEditAdapter with the initial selection and the no-ratio choice, and adds
 * the spacing decorations. setClick forwards a listener to that adapter.
 */
package pic.blur.collage.widget.scale;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.brush.RecItemDecoration;
import pic.blur.collage.widget.SpacesItemDecoration;

public class ScaleLayout extends RelativeLayout {
    ScaleEditAdapter adapter;
    private boolean showNoRatio = false;
    public ScaleLayout(@NonNull Context context, int position, boolean showNoRatio) {
        super(context);
        // context and showNoRatio must be set before initView: initView reads context for the
        // spacing dimension and passes showNoRatio to the adapter.
        this.context = context;
        this.showNoRatio = showNoRatio;
        initView(position);
    }

    private Context context;
    private RecyclerView recyclerView;


    /**
     * This constructor does not call initView, so adapter and recyclerView stay null. setClick
     * then has no adapter to use.
     */
    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(int position) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_view_filter_bar, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter =new ScaleEditAdapter(getContext(),position,showNoRatio);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        recyclerView.addItemDecoration(new SpacesItemDecoration((int) context.getResources().getDimension(org.filterlib.R.dimen.size10), 0));
        context = getContext();
        // Edge padding: the first item gets 16 dp on the left and 8 dp on the right, and the last
        // gets the reverse. The rest get 8 dp on each side, so neighbours are 16 dp apart. These
        // offsets come on top of SpacesItemDecoration.
        recyclerView.addItemDecoration(new RecItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view being removed can report NO_POSITION (-1), which falls through to the 8/8
                // branch. A lone item is both first and last, but the first branch wins, giving 16
                // left and 8 right.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.left = DensityUtil.dip2px(context, 16.0f);
                    outRect.right = DensityUtil.dip2px(context, 8.0f);
                } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = DensityUtil.dip2px(context, 8.0f);
                    outRect.right = DensityUtil.dip2px(context, 16.0f);
                } else {
                    outRect.left = DensityUtil.dip2px(context, 8.0f);
                    outRect.right = DensityUtil.dip2px(context, 8.0f);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
   public void setClick(ScaleEditAdapter.OnItemClickListener clickListener){
         adapter.setOnItemClickListener(clickListener);
   }
}
