/*
 * Lets the user pick photos for a collage: a pager shows one EditGalleryFragment per image folder
 * plus a leading "all" tab, a horizontal strip lists the current picks, and buttons add images
 * from the camera or the system picker. All picks live in the static selectedUris list shared with
 * GalleryActivity. Additions from the camera or picker go through onActivityResult into
 * addSelectedUri. Removals from the strip or the delete button are followed by e() and
 * refreshCurrentFragment so the next button, tab dots and visible page stay in step. With a limit
 * of one picture, a pick finishes the activity, either opening EditTemplateCollageActivity or
 * returning the Uri as the result.
 */
package pic.blur.collage.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.c.c;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.widget.PagerSlidingTabStrip;
import pic.blur.collage.widget.adapters.GallerySelectedListAdapter;
import pic.blur.collage.widget.newbgview.WrapContentLinearLayoutManager;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.b_2;

public class EditActivity extends FragmentActivityTemplate implements b_2 {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    FolderPagerAdapter pagerAdapter;
    private ArrayList<String> folders;
    /**
     * One slot per pager position, filled by FolderPagerAdapter.getItem through set(), which needs
     * the list already padded with nulls by getCount; slots may stay null, so readers must skip
     * nulls as onDestroy does.
     */
    private ArrayList<EditGalleryFragment> fragments = new ArrayList();
    /**
     * Static, so the selection outlives this activity and is shared with other code through
     * countUri and the adapter; it is cleared only by the delete button, single pick mode, or
     * onResume when KEY_TO_TEMPLATE is set. It is the same list as GalleryActivity.selectedUris.
     */
    public static ArrayList<Uri> selectedUris = GalleryActivity.selectedUris;
    private RecyclerView selectedRecycler;
    private ArrayList<MediaItem> mediaItems = new ArrayList();
    /**
     * Holds start_activity_key; 3 lifts the selection limit for the camera and gallery buttons,
     * and 102 makes onResume reset pendingResult.
     */
    private int requestMode = 1;
    private View nextButton;
    private View bottomBar;
    private TextView galleryNum;
    /**
     * MediaStore row created by openCamera before the camera starts; onActivityResult adds it on
     * success or deletes it on cancel.
     */
    private Uri cameraUri;
    private View galleryButton;
    private GallerySelectedListAdapter selectedAdapter;
    private boolean presetMode = false;
    private Handler handler = new Handler();
    private boolean finishOnly = false;
    private TextView selectedText;
    private boolean fromApp;
    /**
     * Upper bound on selectedUris.size() checked by the camera and gallery buttons; 1 switches
     * addSelectedUri to finish at once instead of collecting.
     */
    private int maxSelect = 10;
    private LinearLayout coverLayout;
    private ImageView coverImage;
    /**
     * Static, exposed through isPendingResult; the only write in this class sets it to false in
     * onResume when requestMode is 102.
     */
    private static boolean pendingResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_editgallery);

        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra gives 0, so size() < maxSelect is never true and only requestMode 3
            // lets the add buttons work.
            maxSelect = intent.getIntExtra("max_select_pic_key", 0);
            requestMode = intent.getIntExtra("start_activity_key", 1);
            this.initViews();
        }
        // Runs after initViews, so a custom maximum from the application replaces maxSelect only
        // after the views have been set up.
        fromApp = intent.getBooleanExtra(PicCollageApplication.KEY_CUSTOM_MAX, false);
        if (fromApp) maxSelect = PicCollageApplication.customMaxSelect;
        LongpicActivity.started = false;
    }

    private void initViews() {
        presetMode = getIntent().getBooleanExtra(PicCollageApplication.KEY_PRESET_MODE, false);

        View back = findViewById(R.id.gallery_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                EditActivity.this.closeGallery();
            }
        });
        // Touching the back view fades the btn_collage_back view rather than itself, since the
        // effect is applied to the given target.
        TouchEffects.addAlphaTouchEffectOnTarget(back, findViewById(R.id.btn_collage_back));

        nextButton = findViewById(R.id.gallery_next);
        TouchEffects.addBounceTouchEffect(nextButton, this);
        bottomBar = findViewById(R.id.gallery_bottom_bar);
        // With a single-pick limit there is nothing to collect, so the selected strip and its
        // buttons are hidden.
        if (maxSelect == 1)
            bottomBar.setVisibility(View.GONE);

        coverLayout = (LinearLayout) findViewById(R.id.cover_ll);
        coverImage = (ImageView) findViewById(R.id.cover_img);
        // The cover overlay shown by updateCover is dismissed on finger lift; returning true
        // consumes every event so touches never reach views beneath it.
        coverImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        ((ImageView) findViewById(R.id.iv_next)).setImageResource(R.drawable.pcb_gallery_next);
        findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is skipped when requestMode (start_activity_key) is 3.
                if (selectedUris.size() < maxSelect || requestMode == 3) {
                    // Both WRITE_EXTERNAL_STORAGE and the passed permission are checked. When either
                    // is missing, both are requested and false is returned, so the user has to tap
                    // again once they are granted.
                    if (checkStoragePermission(Manifest.permission.CAMERA)) {
                        openCamera();
                    }
                }
            }
        });

        galleryButton = findViewById(R.id.btn_gallery);
        TouchEffects.addAlphaTouchEffectOnTarget(galleryButton, findViewById(R.id.btn_gallery_native));
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedUris.size() < maxSelect || requestMode == 3) {
                    try {
                        // Request code 9 routes the chosen image to the case 9 branch of
                        // onActivityResult; the try keeps a device without a picker from crashing
                        // the tap.
                        Intent intent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 9);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        galleryNum = (TextView) findViewById(R.id.gallery_num);
        selectedText = (TextView) findViewById(R.id.tv_selected);
        if (presetMode)
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString());
        else if (fromApp){
            // Swaps every occurrence of the digits of maxPicCount - 1 in the text for maxSelect;
            // for example, with maxPicCount 10 and maxSelect 5, each "9" becomes "5".
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString().replace(String.valueOf(PicCollageApplication.maxPicCount - 1),String.valueOf(maxSelect)));
        }

        galleryNum.setTypeface(PicCollageApplication.textTypeface);
        selectedText.setTypeface(PicCollageApplication.textTypeface);


        this.tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.indicator);
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        // Folders come back newest-image first and "all" is put at index 0, so pager position 0 is
        // always the all-photos tab and folder tabs follow.
        this.folders = this.loadFolders();
        folders.add(0,"all");
        this.pagerAdapter = new FolderPagerAdapter(this.getSupportFragmentManager());

        this.pager.setAdapter(this.pagerAdapter);
        this.tabStrip.setViewPager(this.pager);

        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int pos) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

        });
        this.findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on an empty selection; otherwise the strip is redrawn, e() hides
                // the next button, and the visible page refreshes its checkmarks.
                if (selectedUris.size() > 0) {
                    selectedUris.clear();
                    selectedAdapter.notifyDataSetChanged();
                    e();
                    EditActivity.this.refreshCurrentFragment();
                }

            }
        });
        selectedRecycler = (RecyclerView) this.findViewById(R.id.gallery_recycler_view);
        selectedRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                // Intercept only when a second pointer goes down
                switch (action & 255) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    default:
                        break;
                    case 5:
                        return true;
                }

                return false;
            }
        });
        // Orientation 0 is horizontal, not reversed, so the selected strip scrolls sideways.
        selectedRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, 0, false));
        selectedAdapter = new GallerySelectedListAdapter(this, selectedUris);
        selectedAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless the strip is idle (scroll state 0), so a fling cannot
                // delete an item by accident.
                if (selectedRecycler == null || selectedRecycler.getScrollState() != 0)
                    return;
                // The bounds check guards against a stale position after the list has changed;
                // removal updates the list, the adapter, the count text and the next button.
                if (EditActivity.selectedUris.size() > position) {
                    EditActivity.selectedUris.remove(position);
                    selectedAdapter.onItemRemoved(position);
                    selectedRecycler.scrollToPosition(position - 1);
                    galleryNum.setText("(" + selectedAdapter.getItemCount() + ")");
                    e();
                    EditActivity.this.refreshCurrentFragment();
                }
            }
        });
        selectedRecycler.setAdapter(selectedAdapter);
    }


    @Override
    protected void onDestroy() {
        // Each created fragment drops its adapter before the list is cleared; null slots are pages
        // that were never instantiated.
        Iterator iterator = this.fragments.iterator();

        while (iterator.hasNext()) {
            EditGalleryFragment fragment = (EditGalleryFragment) iterator.next();
            if (fragment != null) {
                fragment.clearAdapter();
            }
        }

        this.fragments.clear();
        Glide.get(this.getApplicationContext()).clearMemory();
        Glide.get((Context) this).clearMemory();
        // Pending posts are removed before the handler is dropped, so no queued runnable touches
        // the destroyed activity.
        if (this.handler != null) this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        selectedAdapter.releaseHolders();
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    @Override
    public void e() {
        if (selectedUris.size() == 0) {
            nextButton.setOnClickListener(null);
            nextButton.setVisibility(View.GONE);
            this.tabStrip.setDotsPosition(-1);
            this.tabStrip.invalidate();
        }
    }

    @Override
    public void a(List<MediaItem> list) {
        this.getIntent().getBooleanExtra(PicCollageApplication.KEY_TO_TEMPLATE, false);
        int picNum = this.getIntent().getIntExtra("max_select_pic_key", 0);
        DebugLog.log("zou", "picnum值" + picNum);
        if (picNum == 1) {
            MediaItem item = (MediaItem) list.get(0);
            if (item != null && item.b() != null) {
                this.mediaItems.clear();
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    MediaItem mediaitem = (MediaItem) iterator.next();

                    this.mediaItems.add(mediaitem);
                }

                iterator = this.mediaItems.iterator();

                // Each item clears the selection before adding its own b() value, so after the
                // loop only the last item remains selected, and one EditTemplateCollageActivity
                // start is issued per item.
                while (iterator.hasNext()) {
                    MediaItem mediaitem = (MediaItem) iterator.next();

                    selectedUris.clear();
                    selectedUris.add(mediaitem.b());

                    ArrayList<String> uriString = new ArrayList<>();
                    Intent intent = new Intent(this, EditTemplateCollageActivity.class);
                    intent.putStringArrayListExtra("uris", uriString);
                    intent.putExtra("image_Number", uriString.size());
                    startActivity(intent);
                }
                this.finish();
            }
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==RESULT_OK){
            switch (requestCode) {
                // Camera result: the photo was written into the MediaStore row created in
                // openCamera, so that Uri is added as is.
                case 6:
                    if (selectedAdapter != null) {
                        if(cameraUri!=null)this.addSelectedUri(cameraUri);
                    }
                    break;
                case 9:
                    try {
                        Uri uri;
                        // Any Uri whose text contains "content" goes through c.a and is rebuilt as
                        // a file Uri; other Uris are used unchanged. A null getData() throws here
                        // and ends in the noimg toast.
                        if (data.getData().toString().contains("content")) {

                            uri = Uri.fromFile(c.a(EditActivity.this,data.getData()));

                        } else {
                            uri = data.getData();
                        }
                        // An unreadable Uri gives the picerrortoast message and is not added.
                        if (isValidUri(uri)) {
                            if (uri != null) {
                                this.addSelectedUri(uri);
                            } else {
                                Toast.makeText(PicCollageApplication.context, R.string.noimg, Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(EditActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(EditActivity.this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }else{
            if(resultCode==RESULT_CANCELED){
                DebugLog.log("Test","RESULT_CANCELED");
                // A cancelled capture would leave an empty MediaStore row behind, so the row
                // created in openCamera is removed.
                if(requestCode==6){
                    deleteCameraUri();
                }
            }


        }




    }

    private void addSelectedUri(Uri uri) {
        // Single-pick mode never touches selectedUris: with KEY_TO_TEMPLATE the Uri goes to
        // EditTemplateCollageActivity as intent data, otherwise it is returned under
        // select_single_result_key, and the activity finishes in both cases.
        if (maxSelect == 1) {
            boolean toTemplate = this.getIntent().getBooleanExtra(PicCollageApplication.KEY_TO_TEMPLATE, false);
            if (toTemplate) {
                Intent intent = new Intent(this, EditTemplateCollageActivity.class);
                intent.putExtra(PicCollageApplication.KEY_TO_TEMPLATE, toTemplate);
                intent.setData(uri);
                startActivity(intent);
            } else {
                Intent result = new Intent();
                result.putExtra("select_single_result_key", uri.toString());
                this.setResult(RESULT_OK, result);
            }
            this.finish();
        } else {
            // Appends at the end and tells the adapter about only that index, then scrolls so the
            // new thumbnail is visible.
            selectedUris.add(uri);
            selectedAdapter.onItemsInserted(selectedUris.size() - 1);
            selectedRecycler.scrollToPosition(selectedUris.size() - 1);
            galleryNum.setText("" + String.valueOf(selectedAdapter.getItemCount()));
        }
    }


    /**
     * Builds one page per entry of folders and records the page the pager shows, which
     * refreshCurrentFragment relies on.
     */
    class FolderPagerAdapter extends FragmentPagerAdapter {
        EditGalleryFragment currentFragment;

        public FolderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets fresh MediaOptions and its folder path, with "all" for position 0,
            // plus the activity's limit.
            MediaOptions options = (new MediaOptions.a_2()).a(true).b(false).a().a(new ArrayList()).b();
            EditGalleryFragment fragment = EditGalleryFragment.newInstance(options, (String) EditActivity.this.folders.get(position), EditActivity.this.maxSelect, null);
            EditActivity.this.fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the text after the last slash, e.g.
            // "/storage/emulated/0/DCIM/Camera" gives "Camera"; "all" has no slash, so lastIndexOf
            // returns -1 and the whole string is kept.
            String folderType = (String) EditActivity.this.folders.get(position);
            int dirName = folderType.lastIndexOf("/");
            return folderType.substring(dirName + 1, folderType.length());
        }

        @Override
        public int getCount() {
            // Pads fragments with nulls so getItem's set(position, ...) finds an existing slot;
            // the padding is appended on every call.
            for (int i = 0; i < EditActivity.this.folders.size(); i++) {
                fragments.add(null);
            }

            return EditActivity.this.folders.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the page it shows, so currentFragment follows swipes; it
            // stays null until the first call.
            this.currentFragment = (EditGalleryFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public EditGalleryFragment getCurrentFragment() {
            return this.currentFragment;
        }

    }

    public boolean checkStoragePermission(String permission) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Request code 10 is shared with openCamera's request.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, permission},
                        10);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, permission},
                        10);
            }
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (requestMode == 102)
            pendingResult = false;

        if (EditActivity.selectedUris != null) {
            if (requestMode == 102) {
                if (!getIntent().getBooleanExtra(PicCollageApplication.KEY_TO_TEMPLATE, false)) {
                }
            }
            if (getIntent().getBooleanExtra(PicCollageApplication.KEY_TO_TEMPLATE, false))
                EditActivity.selectedUris.clear();
        }
    }


    private void deleteCameraUri() {
        if (cameraUri != null)
            this.getContentResolver().delete(this.cameraUri, null, null);
    }


    /**
     * Opens the Uri only to probe it and closes the stream at once; only FileNotFoundException
     * marks it invalid, and every other failure leaves the result true.
     */
    public static boolean isValidUri(Uri uri) {
        InputStream inputStream = null;
        boolean isValidUri = true;
        try {
            inputStream = PicCollageApplication.context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isValidUri = false;
        } catch (Throwable e) {
            // any other failure still counts as valid
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return isValidUri;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public boolean isFinishOnly() {
        return finishOnly;
    }

    private void openCamera() {
        // When the system asks for a camera rationale, this call only requests CAMERA again and
        // the camera does not open.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
        } else {
            ContentValues values = new ContentValues(1);
            // The camera writes into this pre-inserted row through the "output" extra, so the
            // photo gets a MediaStore Uri before it is taken.
            values.put("mime_type", "image/jpg");
            values.put("datetaken", System.currentTimeMillis());

            try {
                this.cameraUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.addFlags(2);
                intent.addFlags(1);

                // If the insert returned null the capture still starts, but without an output
                // target, and onActivityResult then adds nothing.
                if (this.cameraUri != null) {
                    intent.putExtra("output", this.cameraUri);
                    intent.putExtra("android.intent.extra.videoQuality", 1);
                }

                try {
                    this.startActivityForResult(intent, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed insert clears cameraUri so a later result or cancel cannot reuse an old
                // row.
                this.cameraUri = null;
                Toast.makeText(this, this.getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void closeGallery() {
        if (this.maxSelect == 1 && !this.finishOnly) {
            this.finish();
        } else {
            this.finish();
        }

    }


    public void refreshCurrentFragment() {
        // currentFragment is set only by setPrimaryItem, so this must run after the pager has
        // shown a page.
        this.pagerAdapter.getCurrentFragment().refreshAdapter();
    }

    private ArrayList<String> loadFolders() {
        ArrayList folders = new ArrayList();

        try {
            // Only images larger than 100000 bytes count, and newest first ordering makes folders
            // appear in the order of their most recent image.
            String selection = "_size>?";
            String[] selectionArgs = new String[]{"100000"};
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "date_added"}, selection, selectionArgs, "date_added desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String photoPath = cursor.getString(1);
                    if (photoPath != null) {
                        // Keeps the directory part, e.g. "/sdcard/DCIM/a.jpg" gives
                        // "/sdcard/DCIM"; a path with no slash (-1) or only a leading one (0) has
                        // no folder and is skipped.
                        int fileNameSegment = photoPath.lastIndexOf("/");
                        if (fileNameSegment < 1) {
                            continue;
                        }

                        photoPath = photoPath.substring(0, fileNameSegment);
                        // Duplicate folders are dropped with a linear contains, so each directory
                        // appears once at the position of its newest image.
                        if (!folders.contains(photoPath)) {
                            folders.add(photoPath);
                        }
                    }
                }

                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Iterator iterator = folders.iterator();

        while (iterator.hasNext()) {
            String folder = (String) iterator.next();
            if (folder.contains("DCIM")) {
                folders.indexOf(folder);
                break;
            }
        }

        return folders;
    }

    public void updateCover(Boolean isShow, Uri uri) {
            if(isShow){
                DebugLog.log("zou","cover方法");
                // The overlay is shown even when uri is null; Glide loads the image only for a
                // non-null Uri, and the overlay's touch listener hides it again.
                coverLayout.setVisibility(View.VISIBLE);
            if (uri != null)
                Glide.with(getApplicationContext()).load(uri).into(coverImage);
            }else{
                coverLayout.setVisibility(View.GONE);
            }
    }

    public static boolean isPendingResult(){
        return pendingResult;
    }
    public static int countUri(Uri uri) {

        // A null Uri, or an empty or absent selection, gives 0 without looping.
        if (uri == null || selectedUris == null || selectedUris.size() == 0)
            return 0;
        int n=0;
        for(Uri sUri:selectedUris){
            // Uris are matched by their string form and every match counts, so a selection [u1,
            // u2, u1] gives 2 for u1.
            if(sUri.toString().equals(uri.toString()))
                n++;
        }
        return n;
    }

}
