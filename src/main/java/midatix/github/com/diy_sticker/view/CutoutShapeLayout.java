/*
 * Shows a horizontal, scrollable list of cutout shapes. Every constructor chains to the
 * three-argument one, which inflates the layout and connects the list to its adapter, so the
 * adapter exists before any caller can register a click listener.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import midatix.github.com.diy_sticker.adapter.CutoutShapeAdapter;

import photoeditor.collagemaker.blur.R;

public class CutoutShapeLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CutoutShapeAdapter adapter;

    public CutoutShapeLayout(Context context) {
        this(context, null);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_ds_layout_shape, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.shape_list);
        // Setting the orientation to horizontal makes the shapes scroll sideways in a single row.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CutoutShapeAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Forwards the caller's listener to the adapter, so taps on list items reach that caller; a
     * later call replaces the listener.
     */
    public void OnItemClickListner(CutoutShapeAdapter.OnItemClickListener onItemClickListener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }
}
