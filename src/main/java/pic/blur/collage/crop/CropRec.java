/*
 * Horizontal strip of crop choices. It inflates the crop bar layout into itself, gives its
 * RecyclerView a horizontal LinearLayoutManager and a spacing decoration, and attaches a
 * CropAdapterOnePic built with the onePicMode flag. setSettingItem passes a CropSelectListener on
 * to that adapter.
 */
package pic.blur.collage.crop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.b.CropSelectListener;
import pic.blur.collage.widget.SpacesItemDecoration;

public class CropRec extends RelativeLayout {
    private CropAdapterOnePic adapter;
    private Context context;
    private RecyclerView recyclerView;
    private boolean onePicMode;

    public CropRec(Context context, boolean onePicMode) {
        super(context);
        // Must be stored before setUp runs, because setUp hands it to the adapter.
        this.onePicMode = onePicMode;
        this.setUp();
    }

    private void setUp() {
        this.context = this.getContext();
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_view_crop_bar, this, true);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // getDimension returns pixels as a float, and the cast truncates it before it goes to the
        // decoration.
        this.recyclerView.addItemDecoration(new SpacesItemDecoration((int) this.context.getResources().getDimension(org.filterlib.R.dimen.size20), 0));
        this.adapter = new CropAdapterOnePic(this.context, onePicMode);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void setSettingItem(CropSelectListener listener) {
        if (this.adapter != null) {
            this.adapter.setItemListener(listener);
        }
    }
}
