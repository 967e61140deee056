/*
 * Shows a horizontal list of filter previews and reports the tapped filter to a
 * FilterSelectListener. init reduces an optional source bitmap to a 150 pixel square thumbnail. It
 * hands that one bitmap to every filter resource in the shared FilterResourceManager, then builds
 * the FilterListAdapter. Selection state flows the other way through applyFilter, which looks up
 * the filter type's index in the same manager. release recycles the thumbnail, which the filter
 * resources still reference.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.newpkg.filter.FilterResource;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.brush.RecItemDecoration;
import pic.blur.collage.resource.FilterResourceManager;
import pic.blur.collage.widget.adapters.FilterListAdapter;

public class FilterBarView extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FilterListAdapter adapter;
    private Bitmap sourceBitmap;

    /**
     * Both of these constructors leave sourceBitmap null, so init skips the copy.
     */
    public FilterBarView(Context context) {
        super(context);
        init();
    }

    /**
     * The bitmap must be stored before init, which copies it, so the caller's bitmap is never
     * scaled or recycled here.
     */
    public FilterBarView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        init();
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private FilterSelectListener listener;

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_view_filter_bar, this, true);
        FilterResourceManager resourceManager = FilterResourceManager.getInstance(getContext());
        resourceManager.release();
        // A mutable copy is taken so later scaling and recycling work on this view's own bitmap;
        // with no source, both this step and the scaling yield null.
        Bitmap copy = sourceBitmap == null ? null : sourceBitmap.copy(sourceBitmap.getConfig(), true);
        copy = scaleAndCrop(copy, 150);
        sourceBitmap = null;
        sourceBitmap = copy;
        // Every resource gets the same thumbnail reference, so all previews come from one 150
        // pixel square.
        for (int i = 0; i < resourceManager.getCount(); i++) {
            FilterResource filterResource = (FilterResource) resourceManager.getItem(i);
            filterResource.setSourceBitmap(sourceBitmap);
        }
        adapter = new FilterListAdapter(getContext());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    FilterResourceManager resourceManager = FilterResourceManager.getInstance(getContext());
                    // Reports the resource at the tapped position, a null file name, the total
                    // filter count and the position.
                    listener.onFilterSelected(resourceManager.getItem(position), null, resourceManager.getCount(),
                        position);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecItemDecoration());
    }

    /** Scales the bitmap so its shorter side fits and crops the centered square; small bitmaps are returned as is. */
    private Bitmap scaleAndCrop(Bitmap origin, int thumbnailLength) {
        // A null bitmap or a non-positive length gives null instead of an exception.
        if (origin == null || thumbnailLength <= 0) {
            return null;
        }

        int imageWidth = origin.getWidth();
        int imageHeight = origin.getHeight();

        // Only images larger than the target on both sides are reduced; for example, a 120 by 400
        // image is returned unchanged.
        if (imageWidth > thumbnailLength && imageHeight > thumbnailLength) {
            // Scales the shorter side to the target and the longer side in proportion, then crops
            // the centered square. Example: 600 by 400 with a target of 150 gives scaledLength
            // 600*150/400 = 225, a 225 by 150 bitmap, x = 37 and y = 0, and so a 150 pixel square
            // starting at x 37.
            int scaledLength = Math.max(imageWidth, imageHeight) * thumbnailLength / Math.min(imageWidth, imageHeight);
            int scaledWidth = imageWidth > imageHeight ? scaledLength : thumbnailLength;
            int scaledHeight = imageWidth > imageHeight ? thumbnailLength : scaledLength;

            int x = (scaledWidth - thumbnailLength) / 2;
            int y = (scaledHeight - thumbnailLength) / 2;

            Bitmap result = null;
            try {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(origin, scaledWidth, scaledHeight, true);
                result = Bitmap.createBitmap(scaledBitmap, x, y, thumbnailLength, thumbnailLength);
            } catch (Exception e) {
            }

            return result;
        } else {
            return origin;
        }
    }

    public void applyFilter(FilterType mFilterType) {
        FilterResourceManager resourceManager = FilterResourceManager.getInstance(getContext());
        if (adapter != null) {
            // The index comes from the same manager that fills the list, so list positions and
            // filter indexes stay aligned.
            adapter.setSelected(resourceManager.indexOf(mFilterType));
        }
    }

    public void release() {
        // Skips the recycle if init set no bitmap or release has already run.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        if (adapter != null) {
            adapter.recycle();
        }
    }

    public FilterListAdapter getAdapter() {
        return adapter;
    }

    public interface FilterSelectListener {
        void onFilterSelected(ResourceItem filter, String caifileName, int filterCount, int position);
    }

    public FilterSelectListener getmListener() {
        return listener;
    }

    /**
     * Should be set before the user taps; taps made while it is null are ignored.
     */
    public void setmListener(FilterSelectListener ml) {
        listener = ml;
    }
}
