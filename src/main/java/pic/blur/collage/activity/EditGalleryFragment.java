/*
 * Shows the device's external images in a grid, newest first and never .gif files, optionally
 * limited to the files directly inside one folder, and hands tapped images to the host
 * EditActivity. onStart calls loadMedia to start a cursor loader, and onCreateLoader builds the
 * query. onLoadFinished then passes the cursor through handleLoadResult to showCursor, which
 * creates or refreshes the GalleryMediaAdapter and restores the grid's scroll position. The state
 * bundle keeps grid state, options, media type and selection across view destruction and
 * instance-state saving. onActivityCreated must run before the loader starts, because the loader
 * and the adapter both use the context it sets.
 */
package pic.blur.collage.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.filterlib.R;

import org.fenlavo.lib.log.DebugLog;
import pic.blur.collage.utils.SuppressExceptionCursorLoader;
import pic.blur.collage.utils.BitmapCache;
import pic.blur.collage.widget.adapters.GalleryMediaAdapter;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.b_2;
import vn.tungdx.mediapicker.b.a_2;

public class EditGalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener{

    /**
     * Shared by all instances; each onCreate increments it, so every created fragment, including
     * one recreated from saved state, takes its own loader id.
     */
    private static int fragmentCount = 0;
    private GridView gridView;
    private GalleryMediaAdapter adapter;
    private MediaOptions mediaOptions;
    private b_2 mediaListener;
    private int mediaType;
    /**
     * Holds what must survive view and instance recreation; on restore it is replaced by the
     * incoming bundle, so a previously saved "grid_state" is found again by showCursor.
     */
    private Bundle state = new Bundle();
    /**
     * Given to the adapter's setLimit when the adapter is first built; the layout listener only
     * computes columns while getLimit() reads 0.
     */
    private int adapterMode;
    /**
     * Starts as any preselected items from the options, grows with each tap under the limit, and
     * is pushed into the adapter on every shown cursor.
     */
    private List<MediaItem> selectedItems;
    private int photoSize;
    private int spacing;
    private String folder;
    /**
     * Overwritten in onActivityCreated by EditActivity.getMaxSelect() and compared with the size
     * of the static EditActivity.selectedUris, not with selectedItems.
     */
    private int maxSelection = 20;
    /**
     * Makes the first onStart call initLoader and every later one restartLoader.
     */
    private boolean firstStart = true;
    private boolean selectionHidden = false;
    private ImageView checkImage;
    private Context context;
    private int loaderId = 0;
    private UpdateListener callback;

    /**
     * The folder value "all" leaves the folder key out, so folder stays null and the whole
     * external image collection is queried; any other path, such as "/sdcard/DCIM", narrows the
     * query.
     */
    public static EditGalleryFragment newInstance(MediaOptions mediaOptions, String folder, int mode, UpdateListener updateListener){
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", mediaOptions);
        if (!"all".equals(folder)) {
            args.putString("bundle_select_folder", folder);
        }
        EditGalleryFragment fragment = new EditGalleryFragment();
        fragment.callback = updateListener;
        fragment.setArguments(args);
        fragment.adapterMode = mode;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The host activity must implement b_2, or this cast throws ClassCastException.
        this.mediaListener = (b_2) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentCount++;
        this.loaderId = fragmentCount;

        // On restore, options, type and selection come from the saved bundle instead of the
        // arguments; the folder is read from the arguments in both cases.
        if(savedInstanceState != null)
        {
            this.mediaOptions = savedInstanceState.getParcelable("extra_media_options");
            this.mediaType = savedInstanceState.getInt("media_type");
            this.selectedItems = savedInstanceState.getParcelableArrayList("media_selected_list");
            state = savedInstanceState;
        } else
        {
            this.mediaOptions = getArguments().getParcelable("extra_media_options");
            // On a fresh start the type is 1 when k() or l() of the options is true and 2
            // otherwise; a non-empty preset selection then overrides it with the first item's a()
            // value.
            if(this.mediaOptions.k() || this.mediaOptions.l())
            {
                this.mediaType = 1;
            } else
            {
                this.mediaType = 2;
            }
            this.selectedItems = this.mediaOptions.a();
            if(this.selectedItems != null && this.selectedItems.size() > 0)
            {
                mediaType = ((MediaItem)this.selectedItems.get(0)).a();
            }
        }
        this.folder = getArguments().getString("bundle_select_folder");
        this.photoSize = this.getResources().getDimensionPixelSize(R.dimen.picker_photo_size);
        this.spacing = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(photoeditor.collagemaker.blur.R.layout.pcb_fragment_gallery, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Set here, before onStart runs, so the loader built in onCreateLoader and the adapter
        // built in showCursor get a non-null context; the host must be an EditActivity for the
        // cast below.
        context = getContext();
        EditActivity activity = ((EditActivity)context);
        maxSelection = activity.getMaxSelect();
        selectionHidden = activity.isFinishOnly();
    }

    /**
     * isRestart false lets LoaderManager reuse an existing loader with the same id and its data;
     * true discards that loader and queries again.
     */
    private void loadMedia(boolean isRestart)
    {
        if (folder != null) {
            String[] projects = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // single quotes are doubled so the path stays inside the SQL literal
            String folderStr = folder.replace("'", "''");
            // files directly inside the folder only, not in its subfolders
            String where = MediaStore.Images.Media.DATA + " LIKE '" + folderStr + "/%' AND " + MediaStore.Images.Media.DATA + " NOT LIKE '" + folderStr + "/%/%'";
            // Example: the folder "/sdcard/My 'Pics'" becomes LIKE '/sdcard/My ''Pics''/%', which
            // matches /sdcard/My 'Pics'/a.jpg, while /sdcard/My 'Pics'/old/b.jpg also matches
            // '/%/%' and is dropped.
            startLoaderWithFilter(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projects, where, isRestart);
        } else {
            // No selection entry goes into the bundle here, so onCreateLoader applies only the
            // .gif exclusion.
            startLoader(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, isRestart);
        }
    }

    private void startLoader(Uri uri, String[] projections, boolean isRestart)
    {
        Bundle bundle = new Bundle();
        bundle.putStringArray("loader_extra_project", projections);
        bundle.putString("loader_extra_uri", uri.toString());
        if(isRestart)
        {
            getLoaderManager().restartLoader(0, bundle, this);
        } else
        {
            getLoaderManager().initLoader(0, bundle, this);
        }
    }

    /**
     * This is the only path that stores "loader_extra_loader_where", and it keys the loader by
     * this instance's loaderId.
     */
    private void startLoaderWithFilter(Uri uri, String[] projections, String where, boolean isRestart){
        Bundle bundle = new Bundle();
        bundle.putStringArray("loader_extra_project",projections);
        bundle.putString("loader_extra_uri", uri.toString());
        bundle.putString("loader_extra_loader_where", where);

        if (isRestart) {
            getLoaderManager().restartLoader(loaderId, bundle, this);
        } else {
            getLoaderManager().initLoader(loaderId, bundle, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The grid is null after onDestroyView; in that case the grid state saved there stays in
        // state unchanged.
        if (gridView != null) {
            state.putParcelable("grid_state", gridView.onSaveInstanceState());
        }
        state.putParcelable("extra_media_options", mediaOptions);
        state.putInt("media_type", mediaType);
        state.putParcelableArrayList("media_selected_list", (ArrayList<? extends Parcelable>) selectedItems);
        outState.putAll(state);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        Uri uri = Uri.parse(bundle.getString("loader_extra_uri"));
        String[] projections = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, "width", "height"};
        // Example: with a folder filter the final selection is the folder clause AND _data NOT
        // LIKE '%.gif'; without one, it is only the .gif clause, so GIF files never reach the
        // grid.
        String where = bundle.getString("loader_extra_loader_where");
        if (TextUtils.isEmpty(where)) {
            where = " " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";
        } else {
            where += " AND " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";
        }
        // The sort is DATE_ADDED descending, so the most recently added images come first.
        return new SuppressExceptionCursorLoader(context, uri, projections, "" + where, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    private void showCursor(Cursor cursor)
    {
        if(cursor != null && cursor.getCount() > 0)
        {
            showGrid();
            // The first non-empty result builds the adapter with adapterMode as its limit; later
            // results keep that adapter and update only its media type and cursor.
            if (adapter == null) {
                adapter = new GalleryMediaAdapter(context, cursor, 0, mediaType, mediaOptions);
                adapter.setLimit(adapterMode);
            } else {
                adapter.setMediaType(mediaType);
                adapter.swapCursor(cursor);
            }
            // A GridView recreated after onDestroyView starts with no adapter, so the surviving
            // adapter is attached to it again here.
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(adapter);
            }
            if (selectedItems != null) {
                adapter.setItems(selectedItems);
            }
            // The saved grid state is reapplied after every load, which restores the scroll
            // position after a view or process recreation.
            Parcelable gridState = state.getParcelable("grid_state");
            if (gridState != null) {
                gridView.onRestoreInstanceState(gridState);
            }
        } else
        {
            hideGrid();
        }
    }

    public void handleLoadResult(Loader<Cursor> loader, Cursor cursor)
    {
        // A null or empty result leaves the grid as it was, but the adapter drops its old cursor.
        if(cursor != null && cursor.getCount() != 0)
        {
            showCursor(cursor);
        } else if (adapter != null)
        {
            adapter.swapCursor(cursor);
        }
    }

    /**
     * The loader callbacks use raw types, so the result arrives as an Object and is cast to
     * Cursor.
     */
    @Override
    public void onLoadFinished(Loader loader, Object obj)
    {
        handleLoadResult(loader, (Cursor)obj);
    }

    /**
     * Drops the adapter's cursor when the loader's data is reset, so the grid stops reading from
     * it.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {
        if(adapter != null)
        {
            adapter.swapCursor(null);
        }
    }

    /**
     * A tap resolves the row's uri and records it in the adapter, then updates the badge if under
     * the limit and notifies the callback. Finally it either warns, when the uri is already in
     * GalleryMediaAdapter.loadedUris, or forwards a one-item list to mediaListener.a.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        View linearLayout = view.findViewById(photoeditor.collagemaker.blur.R.id.layout_selected);
        TextView selectedNumTextView = (TextView)view.findViewById(photoeditor.collagemaker.blur.R.id.num_selected);
        Object obj = adapterview.getAdapter().getItem(i);
        // Only items backed by a Cursor are handled; any other item ends the tap here.
        if(!(obj instanceof Cursor)) {
            return;
        }
        Uri uri;
        // The uri is built with a_2.a when mediaType is 1 and with a_2.b otherwise.
        if(mediaType == 1)
        {
            uri = a_2.a((Cursor)obj);
        } else {
            DebugLog.log("Test","Video");
            uri = a_2.b((Cursor)obj);
        }
        MediaItem mediaItem = new MediaItem(mediaType, uri);
        adapter.addItem(mediaItem);

        // Example: with maxSelection 20 and 19 entries in EditActivity.selectedUris, the badge
        // shows countUri(uri)+1 and the item is appended; at 20 entries the badge and the list are
        // left unchanged.
        if(EditActivity.selectedUris.size() < maxSelection){
            selectedNumTextView.setText(String.valueOf(EditActivity.countUri(uri)+1));
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            selectedItems.add(mediaItem);
            linearLayout.setVisibility(View.VISIBLE);
        }
        // This runs after the badge is shown, so a pending result or selectionHidden always leaves
        // the badge hidden.
        if (EditActivity.isPendingResult() || selectionHidden){
            linearLayout.setVisibility(View.GONE);
        }

        // The callback fires here on every handled tap and again below when the item is forwarded,
        // so it can run twice for one tap.
        if (callback != null)
            callback.onUpdate();

        // When the uri is already in the adapter's static loadedUris, it is not forwarded; a short
        // toast appears and the badge is hidden.
        if (GalleryMediaAdapter.loadedUris.contains(uri)){
            Toast.makeText(context, getText(photoeditor.collagemaker.blur.R.string.imgload_faile), Toast.LENGTH_SHORT).show();
            linearLayout.setVisibility(View.GONE);
        } else {
            List<MediaItem> selected = new ArrayList<>();
            selected.add(mediaItem);
            // The host receives a fresh one-item list for each tap, and the list is cleared once
            // the call returns.
            mediaListener.a(selected);
            selected.clear();

            if (callback!= null)
                callback.onUpdate();
        }
    }

    /**
     * The grid state is captured before the reference is dropped, so the next showCursor can
     * restore the scroll position in the new view.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (gridView != null) {
            state.putParcelable("grid_state", gridView.onSaveInstanceState());
            gridView = null;
        }
    }

    private void showGrid()
    {
        gridView.setVisibility(View.VISIBLE);
    }

    private void hideGrid()
    {
        gridView.setVisibility(View.GONE);
    }

    private void initViews(View view)
    {
        gridView = (GridView) view.findViewById(photoeditor.collagemaker.blur.R.id.grid);
        checkImage = (ImageView) view.findViewById(photoeditor.collagemaker.blur.R.id.checkImg);
        gridView.setOnItemClickListener(this);
        // A long press passes the pressed image to updateCover(true, uri); returning true consumes
        // the press, so no click follows it.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);

                if (obj instanceof Cursor) {
                    Uri uri;
                    if (mediaType == 1) {
                        uri = a_2.a((Cursor) obj);
                    } else {
                        DebugLog.log("Test", "Video");
                        uri = a_2.b((Cursor) obj);
                    }
                    EditActivity activity = (EditActivity) getActivity();
                    activity.updateCover(true, uri);
                }
                return true;

            }
        });
        // Lifting the finger calls updateCover(false, null); returning false lets the grid keep
        // handling scrolling, clicks and long presses.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditActivity activity = (EditActivity) getActivity();
                    activity.updateCover(false, null);
                }
                return false;
            }
        });
        // This runs on each layout pass but sizes cells only while the adapter's limit is 0.
        // Example: a width of 1080 with photoSize 300 and spacing 0 gives 3 columns of 360 px. A
        // width under 300, such as 0 before measuring, gives 0 columns and is skipped, which
        // avoids dividing by zero.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter != null && adapter.getLimit() == 0) {
                    int numCount = (int) Math.floor(gridView.getWidth() / (photoSize + spacing));
                    if (numCount > 0) {
                        int itemWidth = gridView.getWidth() / numCount - spacing;
                        adapter.setLimit(numCount);
                        adapter.setItemSize(itemWidth);
                    }
                }
            }
        });
    }

    /**
     * The first start only initializes the loader; each later start restarts it, so the media
     * query runs again.
     */
    @Override
    public void onStart() {
        loadMedia(!firstStart);
        firstStart = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unless BitmapCache reports high-res mode, the adapter's release() is called whenever the
        // fragment stops.
        if (!BitmapCache.getInstance().isHighRes()) {
            clearAdapter();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Only the loader registered under this instance's loaderId is destroyed here.
        getLoaderManager().destroyLoader(loaderId);
        super.onDestroy();
    }

    public void clearAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Supplied by the creator through newInstance; onItemClick calls onUpdate after each handled
     * tap.
     */
    public interface UpdateListener {
        void onUpdate();
    }
}
