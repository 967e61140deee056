/*
 * Shows a horizontal strip of frame choices by inflating a bar layout and filling its RecyclerView
 * with a FramerAdapter. Only the three-argument constructor builds the list; the two
 * layout-inflation constructors leave the adapter null. Callers register a click callback through
 * setClickpos, ask for redraws with updateFrame, update or hidelock, and call dispose to release
 * the adapter, its listener and its context.
 */
package pic.blur.collage.widget.frame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.brush.RecItemDecoration;

public class FramerRec extends RelativeLayout {
    private RecyclerView myrec;
    private FramerAdapter adapter;
    private Context context;
    private int type;

    /**
     * Builds the whole strip at once; context and type are stored before init because init passes
     * both, with p, to the adapter.
     */
    public FramerRec(@NonNull Context context, int p, int type) {
        super(context);
        this.context=context;
        this.type=type;
        init(p);
    }

    public FramerRec(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FramerRec(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private void init(int p) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's recycler_view reachable through findViewById
        // on the next line.
        inflater.inflate(R.layout.pcb_view_filter_bar, this, true);
        myrec = findViewById(R.id.recycler_view);
        adapter = new FramerAdapter(context,p,type);
        myrec.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RecItemDecoration recItemDecoration=new RecItemDecoration();
        myrec.setAdapter(adapter);
        myrec.addItemDecoration(recItemDecoration);
    }
    /**
     * The null check lets a strip built from XML, or already disposed, ignore the callback instead
     * of failing.
     */
    public void setClickpos(FramerAdapter.OnClickpos clickpos) {
        if (adapter!=null)
        adapter.setClickpos(clickpos);
    }
    public void updateFrame(){
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Clears both sides of the view–adapter link, so neither keeps the other or the Context
     * reachable; the adapter's click listener is dropped too.
     */
    public  void  dispose(){
        myrec.setAdapter(null);
        myrec=null;
        context=null;
        if (adapter!=null){
            adapter.setClickpos(null);
            adapter.mContext=null;
        }
        adapter=null;
    }
    public void update() {
        adapter.notifyDataSetChanged();
    }
    public void hidelock() {
        adapter.notifyDataSetChanged();
    }
}
