/*
 * Wraps a scrolling row of cutout shapes: construction inflates the shape layout, finds its list,
 * and attaches a horizontal linear layout manager and a shape adapter. Callers register a click
 * listener through this layout, which passes it on to the adapter so that taps on shape items
 * reach the caller with the tapped position.
 */
package org.fenlavo.newpkg.cutout.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.fenlavo.newpkg.cutout.widget.adapter.CutoutShapeAdapter;

import photoeditor.collagemaker.blur.R;

public class CutoutShapeLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CutoutShapeAdapter adapter;
    public CutoutShapeLayout(@NonNull Context context) {
        this(context, null);
    }

    public CutoutShapeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.pcb_layout_shape, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.shape_list);
        // Horizontal orientation places the shapes side by side in one scrolling row.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CutoutShapeAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Forwards the listener to the adapter, replacing any listener set before. The adapter is
     * created in the constructor, so the null check passes once construction has finished.
     */
    public void OnItemClickListner(CutoutShapeAdapter.ItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }
}
