/*
 * Shows the device's external images in a grid, newest first and never .gif files, optionally
 * limited to the files directly inside one folder, and hands tapped images to the host
 * GalleryActivity. onStart calls loadMedia, which starts a cursor loader whose query is built in
 * onCreateLoader. The finished cursor goes through onLoadFinished and handleLoadResult to
 * showCursor, which builds or refreshes the GalleryMediaAdapter and restores the grid's scroll
 * position. A state bundle carries grid state, options, media type and selection through view
 * destruction and instance saving. onActivityCreated must set the context before onStart starts
 * the loader.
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

import pic.blur.collage.utils.SuppressExceptionCursorLoader;
import pic.blur.collage.utils.BitmapCache;
import pic.blur.collage.widget.adapters.GalleryMediaAdapter;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.b_2;
import vn.tungdx.mediapicker.b.a_2;

public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener{

    /**
     * Static across instances; each onCreate increments it, so every created fragment, including a
     * recreated one, gets a new loader id.
     */
    private static int fragmentCount = 0;
    private GridView gridView;
    private GalleryMediaAdapter adapter;
    private MediaOptions mediaOptions;
    private b_2 mediaListener;
    private int mediaType;
    /**
     * Collects what must outlive the view and the instance; on restore it becomes the incoming
     * bundle, so a saved "grid_state" reaches showCursor again.
     */
    private Bundle state = new Bundle();
    /**
     * Used as the adapter's initial limit; the layout listener computes columns only while that
     * limit reads 0.
     */
    private int adapterMode;
    /**
     * Begins with any items preselected in the options, grows on each tap under the limit, and is
     * handed to the adapter whenever a cursor is shown.
     */
    private List<MediaItem> selectedItems;
    private int photoSize;
    private int spacing;
    private String folder;
    /**
     * Replaced in onActivityCreated by GalleryActivity.getMaxCount() and checked against the size
     * of the static GalleryActivity.selectedUris.
     */
    private int maxSelection = 20;
    /**
     * The first onStart uses initLoader; every later onStart uses restartLoader.
     */
    private boolean firstStart = true;
    private boolean selectionHidden = false;
    private ImageView checkImage;
    private Context context;
    private int loaderId = 0;
    private UpdateListener callback;

    /**
     * Passing "all" as the folder omits the folder key, leaving folder null so the whole external
     * image collection is loaded; any other path restricts the query to that folder.
     */
    public static GalleryFragment newInstance(MediaOptions mediaOptions, String folder, int mode, UpdateListener updateListener){
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", mediaOptions);
        if (!"all".equals(folder)) {
            args.putString("bundle_select_folder", folder);
        }
        GalleryFragment fragment = new GalleryFragment();
        fragment.callback = updateListener;
        fragment.setArguments(args);
        fragment.adapterMode = mode;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements b_2.
        this.mediaListener = (b_2) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentCount++;
        this.loaderId = fragmentCount;

        // After a recreation, options, type and selection come from the saved bundle; the folder
        // always comes from the arguments.
        if(savedInstanceState != null)
        {
            this.mediaOptions = savedInstanceState.getParcelable("extra_media_options");
            this.mediaType = savedInstanceState.getInt("media_type");
            this.selectedItems = savedInstanceState.getParcelableArrayList("media_selected_list");
            state = savedInstanceState;
        } else
        {
            this.mediaOptions = getArguments().getParcelable("extra_media_options");
            // On a fresh start, type 1 is chosen when k() or l() of the options is true and 2
            // otherwise; a non-empty preset selection then replaces it with the first item's a()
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
        // Assigned before onStart runs, so onCreateLoader and showCursor get a non-null context;
        // the host must be a GalleryActivity for the cast below to succeed.
        context = getContext();
        GalleryActivity activity = ((GalleryActivity)context);
        maxSelection = activity.getMaxCount();
        selectionHidden = activity.isSelectionLocked();
    }

    /**
     * With isRestart false, LoaderManager keeps an existing loader under the same id and its data;
     * with true, it replaces the loader and queries again.
     */
    private void loadMedia(boolean isRestart)
    {
        if (folder != null) {
            String[] projects = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // single quotes are doubled so the path stays inside the SQL literal
            String folderStr = folder.replace("'", "''");
            // files directly inside the folder only, not in its subfolders
            String where = MediaStore.Images.Media.DATA + " LIKE '" + folderStr + "/%' AND " + MediaStore.Images.Media.DATA + " NOT LIKE '" + folderStr + "/%/%'";
            // Example: the folder "/sdcard/Bob's" becomes '/sdcard/Bob''s/%', which matches
            // /sdcard/Bob's/x.jpg, while /sdcard/Bob's/sub/y.jpg also matches '/%/%' and is
            // excluded.
            startLoaderWithFilter(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projects, where, isRestart);
        } else {
            // No selection is stored for this path, so the only filter applied is the .gif
            // exclusion in onCreateLoader.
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
     * This is the only path that puts "loader_extra_loader_where" in the bundle, and it registers
     * the loader under this instance's loaderId.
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

        // After onDestroyView the grid is null, and the grid state stored at that point is kept as
        // it is.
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
        // Example: with a folder the final selection reads the folder clause AND _data NOT LIKE
        // '%.gif'; without one, it is the .gif clause alone.
        String where = bundle.getString("loader_extra_loader_where");
        if (TextUtils.isEmpty(where)) {
            where = " " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";
        } else {
            where += " AND " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";
        }
        // Rows come back sorted by DATE_ADDED descending, newest first.
        return new SuppressExceptionCursorLoader(context, uri, projections, "" + where, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    private void showCursor(Cursor cursor)
    {
        if(cursor != null && cursor.getCount() > 0)
        {
            showGrid();
            // The first non-empty result creates the adapter with adapterMode as its limit; later
            // results reuse it and swap only the media type and the cursor.
            if (adapter == null) {
                adapter = new GalleryMediaAdapter(context, cursor, 0, mediaType, mediaOptions);
                adapter.setLimit(adapterMode);
            } else {
                adapter.setMediaType(mediaType);
                adapter.swapCursor(cursor);
            }
            // A GridView rebuilt after view destruction has no adapter yet, so the existing
            // adapter is set on it again.
            if (gridView.getAdapter() == null) {
                gridView.setAdapter(adapter);
            }
            if (selectedItems != null) {
                adapter.setItems(selectedItems);
            }
            // The stored grid state is restored after each load, bringing back the scroll position
            // after a recreation.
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
        // Null or empty results leave the grid as it was, but the adapter drops its old cursor.
        if(cursor != null && cursor.getCount() != 0)
        {
            showCursor(cursor);
        } else if (adapter != null)
        {
            adapter.swapCursor(cursor);
        }
    }

    /**
     * The raw-typed loader callback delivers the result as an Object, which is cast to Cursor
     * here.
     */
    @Override
    public void onLoadFinished(Loader loader, Object obj)
    {
        handleLoadResult(loader, (Cursor)obj);
    }

    /**
     * Releases the adapter's hold on the cursor when the loader resets its data.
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
     * A tap turns the row into a MediaItem, adds it to the adapter, updates the badge when under
     * the limit and notifies the callback. It then either shows a warning, when the uri is already
     * loaded, or hands a one-item list to mediaListener.a.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        View linearLayout = view.findViewById(photoeditor.collagemaker.blur.R.id.layout_selected);
        TextView selectedNumTextView = (TextView)view.findViewById(photoeditor.collagemaker.blur.R.id.num_selected);
        Object obj = adapterview.getAdapter().getItem(i);
        // Items that are not a Cursor are ignored.
        if(!(obj instanceof Cursor)) {
            return;
        }
        Uri uri;
        // The uri comes from a_2.a when mediaType is 1 and from a_2.b otherwise.
        if(mediaType == 1)
        {
            uri = a_2.a((Cursor)obj);
        } else {
            uri = a_2.b((Cursor)obj);
        }
        MediaItem mediaItem = new MediaItem(mediaType, uri);
        adapter.addItem(mediaItem);

        // Example: with maxSelection 20 and 5 uris already in GalleryActivity.selectedUris, the
        // badge shows countUri(uri)+1 and the item joins selectedItems; at 20 uris both stay as
        // they were.
        if(GalleryActivity.selectedUris.size() < maxSelection){
            selectedNumTextView.setText(String.valueOf(GalleryActivity.countUri(uri)+1));
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            selectedItems.add(mediaItem);
            linearLayout.setVisibility(View.VISIBLE);
        }
        // Because this runs after the badge is shown, a launched activity or selectionHidden
        // always hides the badge.
        if (GalleryActivity.isLaunched() || selectionHidden){
            linearLayout.setVisibility(View.GONE);
        }

        // onUpdate is called here for each handled tap and once more below if the item is
        // forwarded.
        if (callback != null)
            callback.onUpdate();

        // A uri already present in GalleryMediaAdapter.loadedUris is not forwarded; a short toast
        // appears instead and the badge is hidden.
        if (GalleryMediaAdapter.loadedUris.contains(uri)){
            Toast.makeText(context, getText(photoeditor.collagemaker.blur.R.string.imgload_faile), Toast.LENGTH_SHORT).show();
            linearLayout.setVisibility(View.GONE);
        } else {
            List<MediaItem> selected = new ArrayList<>();
            selected.add(mediaItem);
            // Each tap gives the host a new one-item list, which is cleared after the call
            // returns.
            mediaListener.a(selected);
            selected.clear();

            if (callback!= null)
                callback.onUpdate();
        }
    }

    /**
     * The grid state is saved before the view reference is released, so the next showCursor can
     * restore it in the new view.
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
        // A long press shows the pressed image through setCover(true, uri); returning true
        // consumes the event, so no click follows.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);

                if (obj instanceof Cursor) {
                    Uri uri;
                    if (mediaType == 1) {
                        uri = a_2.a((Cursor) obj);
                    } else {
                        uri = a_2.b((Cursor) obj);
                    }
                    GalleryActivity activity = (GalleryActivity) getActivity();
                    activity.setCover(true, uri);
                }
                return true;

            }
        });
        // Releasing the finger calls setCover(false, null); returning false lets the grid still
        // process scrolling and item clicks.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    GalleryActivity activity = (GalleryActivity) getActivity();
                    activity.setCover(false, null);
                }
                return false;
            }
        });
        // Cells are sized only while the adapter's limit is 0. Example: a grid 720 px wide with
        // photoSize 240 and spacing 0 gives 3 columns of 240 px. A grid narrower than one photo
        // gives 0 columns, is skipped, and avoids dividing by zero.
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
     * The first start initializes the loader; later starts restart it, so the media query runs
     * again.
     */
    @Override
    public void onStart() {
        loadMedia(!firstStart);
        firstStart = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        // The adapter's release() is called on stop unless BitmapCache is in high-res mode.
        if (!BitmapCache.getInstance().isHighRes()) {
            clearAdapter();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroys the loader registered under this instance's loaderId.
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
     * Supplied through newInstance; onItemClick calls onUpdate after each handled tap.
     */
    public interface UpdateListener {
        void onUpdate();
    }
}
