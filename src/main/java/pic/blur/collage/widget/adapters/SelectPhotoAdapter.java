/*
 * Fills a grid of media thumbnails from a Cursor and marks the ones already picked. newView
 * inflates a row and stores its PickerImageView in a ViewTag. bindView reads a Uri from the
 * cursor, sets the selected state by matching it against mediaItems, and hands loading to
 * imageLoader. Selected thumbnails are kept in selectedViews and dropped when the list moves a row
 * to its scrap heap.
 */
package pic.blur.collage.widget.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import photoeditor.collagemaker.blur.R;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class SelectPhotoAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    private int mediaType;
    private List<MediaItem> mediaItems;
    private AbsListView.LayoutParams itemLayoutParams;
    private vn.tungdx.mediapicker.a.a_2 imageLoader;
    private List<PickerImageView> selectedViews;

    /**
     * Passes a null context and cursor and leaves mediaItems, imageLoader and selectedViews unset.
     */
    protected SelectPhotoAdapter() {
        super(null, null);
    }

    public SelectPhotoAdapter(Context context, Cursor c, int flags, List<MediaItem> mediaItems, int mediaType,
            vn.tungdx.mediapicker.a.a_2 imageLoader) {
        super(context, c, flags);
        this.mediaItems = mediaItems;
        this.mediaType = mediaType;
        this.imageLoader = imageLoader;
        selectedViews = new ArrayList<>();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewTag tag = (ViewTag) view.getTag();
        Uri photoUri;
        // mediaType 1 reads the Uri with a_2.a, and any other value with a_2.b.
        if (mediaType == 1) {
            photoUri = vn.tungdx.mediapicker.b.a_2.a(cursor);
        } else {
            photoUri = vn.tungdx.mediapicker.b.a_2.b(cursor);
        }
        // Check if this item is selecting
        boolean isSelected = isSelected(photoUri);
        // Set on every bind, so a recycled thumbnail does not keep the previous row's state.
        tag.thumbnail.setSelected(isSelected);
        if (isSelected) {
            selectedViews.add(tag.thumbnail);
        }
        imageLoader.a(photoUri, tag.thumbnail);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewTag viewTag = new ViewTag();
        View rowView = View.inflate(mContext, R.layout.pcb_item_select_photo, null);
        viewTag.thumbnail = (PickerImageView) rowView.findViewById(R.id.thumbnail);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewTag.thumbnail.setLayoutParams(params);
        // Applied only when itemLayoutParams has been set; otherwise the row keeps the params it
        // was inflated with.
        if (itemLayoutParams != null) {
            rowView.setLayoutParams(itemLayoutParams);
        }
        rowView.setTag(viewTag);
        return rowView;
    }

    /**
     * Linear scan comparing each MediaItem's b() to uri with equals; a null uri is never selected.
     */
    public boolean isSelected(Uri uri) {
        if (uri != null) {
            for (int i = 0; i < mediaItems.size(); i++) {
                if (mediaItems.get(i).b().equals(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class ViewTag {
        PickerImageView thumbnail;
    }


    /**
     * Called only when this adapter is registered as the list's RecyclerListener, and drops the
     * row's thumbnail from selectedViews.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        PickerImageView imageView = (PickerImageView) view.findViewById(R.id.thumbnail);
        selectedViews.remove(imageView);
    }
}
