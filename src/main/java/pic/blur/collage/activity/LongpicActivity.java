/*
 * Shows the images picked in the gallery as one long stacked picture and lets the user reorder,
 * remove, add, space out and share them. onCreate copies the gallery's static selection into
 * selectedUris. The first onStart hands that list to LongPicView behind a progress dialog, which
 * the view's load listener dismisses. Tapping the centre area slides up a four-column grid whose
 * last cell adds an image, and confirming slides it away and refreshes the view height. Sharing
 * renders the view into a bitmap, keeps it in a static holder and opens ShareActivity; both back
 * routes return to the gallery.
 */
package pic.blur.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

import org.fenlavo.lib.GoogleDownloadServer.AnalyticsKeys;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.collagelib.core.ImageItem;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.share.ShareActivity;
import pic.blur.collage.utils.ViewAnimationHelper;
import pic.blur.collage.view.LongpicView.LongPicView;
import pic.blur.collage.widget.adapters.LongRecAdapter;

public class LongpicActivity extends FragmentActivityTemplate {

    private LongPicView longPicView;
    /**
     * Set in shareLongPic to whether the shared snapshot is over 4000 px tall, just before
     * ShareActivity starts.
     */
    public static boolean tallImage = false;
    public static boolean started = false;

    private ArrayList<Uri> selectedUris;
    private TextView countText;
    private View centerLayout;
    private View adView;
    private TextView framerText;
    private View framerLayout;
    private View countView;
    private View bottomLayout;
    private TextView selectText;
    private ImageView framerIcon;
    private RecyclerView recyclerView;
    /**
     * Holds the list returned by longPicView.getBitmaps() when the reorder panel opens; drag moves
     * swap its entries and removeItem deletes from it.
     */
    private ArrayList<ImageItem> bitmaps;
    private LongRecAdapter adapter;
    private ItemTouchHelper touchHelper;
    private ImageView topImage;
    private FrameLayout admobContainer;
    private View confirmButton;
    private View shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_longpic);

        // clone() makes a shallow copy, so adding or removing URIs here leaves the gallery's
        // static list unchanged.
        selectedUris = (ArrayList<Uri>) GalleryActivity.selectedUris.clone();

        // With nothing selected, the user gets a warning and is sent back to the gallery;
        // openGallery also finishes this activity.
        if (selectedUris == null || selectedUris.size() == 0) {
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            openGallery();
        }
        logPicCount(selectedUris);
        initViews();
        // The screen starts with the ad hidden; showMainPanel can show it again when the grid
        // closes.
        hideAd();
    }

    private void hideAd() {
        adView.setVisibility(View.GONE);
    }

    private void initViews() {
        longPicView = (LongPicView) findViewById(R.id.longpic);
        countText = (TextView) findViewById(R.id.numtv);
        centerLayout = findViewById(R.id.centerll);
        adView = findViewById(R.id.collage_ad);
        framerText = (TextView) findViewById(R.id.framertv);
        framerLayout = findViewById(R.id.framerll);
        countView = findViewById(R.id.countsc);
        bottomLayout = findViewById(R.id.bottomrl);
        selectText = (TextView) findViewById(R.id.selecttv);
        framerIcon = (ImageView) findViewById(R.id.frameriv);
        recyclerView = (RecyclerView) findViewById(R.id.myrec);
        topImage = (ImageView) findViewById(R.id.topiv);
        admobContainer = (FrameLayout) findViewById(R.id.admob_ad);
        confirmButton = findViewById(R.id.img_confirm);

        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLongPic();
            }
        });
        View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainPanel();
            }
        });

        TouchEffects.addBounceTouchEffect(confirmButton, this);

        centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReorderPanel();
            }
        });
        // All three labels use the app-wide Gotham typeface.
        countText.setTypeface(PicCollageApplication.gothamTypeface);
        framerText.setTypeface(PicCollageApplication.gothamTypeface);
        selectText.setTypeface(PicCollageApplication.gothamTypeface);
        // Each tap toggles spacing in the view and flips framerSelected; the icon shows
        // pcb_longpic_framer_n while it is true and pcb_longpic_framer otherwise.
        framerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longPicView.toggleSpaced();
                framerSelected = !framerSelected;
                if (framerSelected) {
                    framerIcon.setImageResource(R.drawable.pcb_longpic_framer_n);
                } else {
                    framerIcon.setImageResource(R.drawable.pcb_longpic_framer);
                }
            }
        });
        adView.setVisibility(View.GONE);
        // Pairs with showProcessDialog in onStart: the dialog stays up until the view reports that
        // every URI has loaded.
        longPicView.setLoad(new LongPicView.LoadListener() {
            @Override
            public void onAllLoaded() {
                dismissProcessDialog();
            }
        });
    }

    /**
     * Renders the view into an RGB_565 bitmap, which uses two bytes per pixel, stores it in
     * BitmapHolder and opens ShareActivity.
     */
    private void shareLongPic() {
        float rw = longPicView.getWidth();
        float rh = longPicView.getHeight();

        // Keep the RGB_565 snapshot under 20 MB, but never narrower than 800 px
        if (longPicView.getWidth() * longPicView.getHeight() * 2 > 20 * 1024 * 1024) {
            // Picks the scale that brings width*height*2 down to 20 MB: a 1080 x 20000 view needs
            // 43,200,000 bytes, giving sqrt(20,971,520 / 43,200,000) ≈ 0.697.
            double ratio = Math.sqrt(20 * 1024 * 1024 / ((double) (longPicView.getWidth() * longPicView.getHeight()) * 2));

            // The 800 px floor takes precedence over the size cap: 800 / 1080 ≈ 0.741 beats 0.697,
            // so the example becomes about 800 x 14815 px, which is still above 20 MB.
            ratio = Math.max(ratio, 800 / (double) longPicView.getWidth());
            rw *= ratio;
            rh *= ratio;
        }

        Bitmap bitmap = Bitmap.createBitmap((int) rw, (int) rh, Bitmap.Config.RGB_565);

        final Canvas canvas = new Canvas(bitmap);
        // Maps view coordinates onto the bitmap; both factors equal the chosen ratio, or 1 when no
        // scaling was needed.
        canvas.scale(rw / longPicView.getWidth(), rh / longPicView.getHeight());
        final int scrollX = longPicView.getScrollX();
        final int scrollY = longPicView.getScrollY();
        // Shifts the canvas by the current scroll offset so content drawn in scrolled coordinates
        // lands at the bitmap's origin.
        canvas.translate(-scrollX, -scrollY);
        longPicView.draw(canvas);
        // The snapshot reaches the share screen through this static holder rather than through the
        // intent.
        org.fenlavo.lib.bitmap2.BitmapHolder.bitmap = bitmap;

        EditTemplateCollageActivity.shareAsOnePic = false;
        final Intent intent = new Intent(this, ShareActivity.class);
        // Snapshots taller than 4000 px set tallImage before the share screen starts.
        if (org.fenlavo.lib.bitmap2.BitmapHolder.bitmap.getHeight() > 4000) {
            tallImage = true;
        } else {
            tallImage = false;
        }
        startActivity(intent);
    }

    /**
     * Tracks the spacing toggle handled by framerLayout; starts false.
     */
    private boolean framerSelected = false;
    private boolean loaded = false;

    @Override
    protected void onStart() {
        super.onStart();
        // needsLoad makes the URI list load only on the first start, so returning from the picker
        // or the share screen keeps the view as it is.
        if (needsLoad) {
            showProcessDialog();
            longPicView.setUriList(selectedUris);
            needsLoad = false;
        }
        framerText.setText(R.string.bottom_2border);
        // Shows the count from selectedUris; showMainPanel later replaces it with the view's own
        // bitmap count.
        countText.setText(selectedUris.size() + " " + getString(R.string.longpic_pics));
        selectText.setText(getString(R.string.longpic_selpic));
    }

    /**
     * Stays true until onStart first hands selectedUris to the view.
     */
    private boolean needsLoad = true;
    /**
     * Returns to GalleryActivity with 102 and 20 under the start and max-selection keys plus the
     * long-picture flag, then finishes so this screen is not left underneath.
     */
    private void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 102);
        intent.putExtra("max_select_pic_key", 20);
        intent.putExtra(PicCollageApplication.longPicKey,true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the gallery instead of only closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openGallery();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created on the UI thread and passed to ViewAnimationHelper for the panel slide animations.
     */
    private final Handler handler = new Handler();

    /**
     * Closes the reorder grid; the visibility check makes calls such as the one from addImage do
     * nothing once the panel is GONE.
     */
    private void showMainPanel() {
        if (bottomLayout.getVisibility() != View.GONE) {
            if (!keepAdVisible) {
                adView.setVisibility(View.VISIBLE);
            }
            shareButton.setVisibility(View.VISIBLE);
            ViewAnimationHelper.slideDownHide(bottomLayout, handler);
            // Lets the view recompute its height after reordering or removal in the grid, then
            // shows the count of bitmaps the view now holds.
            longPicView.refreshHeight();
            countText.setText(longPicView.getBitmaps().size() + " " + getString(R.string.longpic_pics));

            topImage.setImageResource(R.drawable.pcb_longpic_top2);
        }
    }

    /**
     * When true, opening and closing the grid leave adView's visibility alone.
     */
    private boolean keepAdVisible = false;

    /**
     * Opens the reorder grid and runs only while bottomLayout is not VISIBLE; the adapter and the
     * drag helper are built once and reused on later openings.
     */
    private void showReorderPanel() {
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            if (!keepAdVisible) {
                adView.setVisibility(View.GONE);
            }
            bitmaps = longPicView.getBitmaps();
            if (adapter == null) {
                adapter = new LongRecAdapter(bitmaps, this);
                adapter.setListener(new LongRecAdapter.GalleryListener() {
                    @Override
                    public void onItemClick(ImageItem item) {
                        removeItem(item);
                    }

                    @Override
                    public void onAddClick() {
                        addImage();
                    }
                });
                // Four columns, vertical, not reversed.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(adapter);
            }

            if (touchHelper == null) {
                ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
                    @Override
                    public boolean isLongPressDragEnabled() {
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    }

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // 判断是否是添加的那一格
                        if (viewHolder.getLayoutPosition() == adapter.getItemCount() - 1) {
                            // The add cell can be neither dragged nor swiped.
                            return makeMovementFlags(0, 0);
                        }
                        int dragFlag = 0;
                        // Grid items may move in all four directions; a plain linear list allows
                        // only up and down.
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                        return makeMovementFlags(dragFlag, 0);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        // 判断添加按钮的那个格子的位置，如果位置加号不动
                        if (target.getLayoutPosition() == adapter.getItemCount() - 1 || source.getLayoutPosition() == adapter.getItemCount() - 1) {
                            return false;
                        }
                        // 得到当拖拽的viewHolder的Position
                        int fromPosition = source.getAdapterPosition();
                        // 拿到当前拖拽到的item的viewHolder
                        int toPosition = target.getAdapterPosition();
                        // Moves the item one step at a time so the others shift: from 1 to 4 it
                        // swaps (1,2), (2,3), (3,4), leaving the item at 4 and former items 2 to 4
                        // at 1 to 3; the else branch does the same downward.
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(bitmaps, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(bitmaps, i, i - 1);
                            }
                        }
                        // Only animates the move; the full rebind waits for clearView.
                        adapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }

                    @Override
                    public boolean isItemViewSwipeEnabled() {
                        return super.isItemViewSwipeEnabled();
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        // We only want the active item to change
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            // Highlights the held item with the crop_4f colour while a drag or
                            // swipe is active.
                            viewHolder.itemView.setBackgroundColor(getResources().getColor(org.filterlib.R.color.crop_4f));
                        }
                        super.onSelectedChanged(viewHolder, actionState);
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        // Clears the highlight when the drag ends and rebinds every cell so the
                        // displayed positions match the reordered list.
                        viewHolder.itemView.setBackgroundColor(0);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }

                };
                ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
                touchHelper.attachToRecyclerView(recyclerView);
                this.touchHelper = touchHelper;
            }
            ViewAnimationHelper.slideUpShow(bottomLayout, handler);
            shareButton.setVisibility(View.GONE);
            topImage.setImageResource(R.drawable.pcb_longpic_top1);
        }
    }

    /**
     * Request code shared by addImage and onActivityResult.
     */
    private static int pickRequestCode = 1;

    private void addImage() {
        // Refuses once selectedUris reaches PicCollageApplication.memoryLevel; the literal "15" in
        // the message text is replaced with that limit.
        if (selectedUris.size() >= PicCollageApplication.memoryLevel) {
            Toast.makeText(this, getString(R.string.cannotaddimg).replace("15", String.valueOf(PicCollageApplication.memoryLevel)), Toast.LENGTH_SHORT).show();
            return;
        }
        // Closes the grid first so the user comes back to the long picture after picking.
        showMainPanel();
        // Opens the system picker over external images; the chosen URI arrives in
        // onActivityResult.
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, pickRequestCode);
    }

    private void removeItem(ImageItem item) {
        // The index is read before removal so the adapter can be told which position went away.
        int pos = bitmaps.indexOf(item);
        bitmaps.remove(item);
        adapter.removeItem(pos);
        // Also drops the URI so the limit check in addImage follows the removal.
        selectedUris.remove(item.getUri());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data is handled; cancelled picks change nothing.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            longPicView.addImage(data.getData());
            // adapter is non-null here because the picker is only started from the adapter's add
            // cell.
            adapter.notifyDataSetChanged();
            selectedUris.add(data.getData());
            countText.setText(selectedUris.size() + " " + getString(R.string.longpic_pics));
            logPicCount(selectedUris);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the view's bitmaps; the shared snapshot in BitmapHolder is not touched here.
        longPicView.recycleBitmaps();
    }

    /**
     * Logs the picture count as the string value of "longpic" under the click-options event. Null
     * or empty lists log nothing, a missing analytics instance is skipped, and any exception is
     * printed and swallowed.
     */
    private void logPicCount(ArrayList<Uri> pics) {
        try {
            if (pics == null || pics.size() == 0) return;
            String count = String.valueOf(pics.size());
            FirebaseAnalytics firebaseAnalytics = AnalyticsKeys.getAnalytics();
            final Bundle params = new Bundle();
            params.putString("longpic", count);
            if (null != firebaseAnalytics)
                firebaseAnalytics.logEvent(AnalyticsKeys.clickOptionsEvent, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
