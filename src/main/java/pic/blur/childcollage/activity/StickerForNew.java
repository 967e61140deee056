/*
 * Shows sticker packs as fragment pages in a ViewPager, with a horizontal RecyclerView of pack
 * thumbnails kept in step with the pager in both directions. Stickers the user picks are collected
 * in static lists shared with the fragments. Confirming copies them into StickerRegistry, clears
 * them and finishes. The static currentPage outlives each instance, so reopening restores the last
 * page, and onNewIntent either refreshes the visible page or relaunches the activity. onCreate
 * also measures free memory, renders a day-of-month icon bitmap and, on first use, shows a guide
 * popup.
 */
package pic.blur.childcollage.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.sticker.loader.StickerResource;
import org.fenlavo.newpkg.helper.TouchEffects;
import org.fenlavo.newpkg.helper.StickerHistory;
import org.fenlavo.newpkg.helper.StickerRegistry;
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.fenlavo.newpkg.layout.StickerNewFragment;
import org.fenlavo.newpkg.setorder.SetOrderActivity;
import org.fenlavo.newpkg.setorder.StickerOrderManager;
import org.fenlavo.newpkg.resourcelist.HomeResourceList;
import org.fenlavo.newpkg.sticker.loader.StickerBitmapItem;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.adapter.StickerNewAdapter;
import pic.blur.childcollage.activity.adapter.StickerNewPagerAdapter;
import pic.blur.collage.activity.NewCutoutActivity;

public class StickerForNew extends FragmentActivityTemplate implements StickerNewFragment.StickerActionListener {
    private ImageView pagerBackgroundImage;

    /**
     * Static, so the page index survives between instances: onCreate restores it, restartActivity
     * resets it to 0, and confirmSelection and the cutout result path advance it by one when no
     * history page exists.
     */
    private static int currentPage;
    public static int pageCount;

    private ViewPager stickerPager;
    private StickerNewPagerAdapter pagerAdapter;

    private LinearLayout selectedButton;

    private RecyclerView stickerThumbs;
    StickerNewAdapter stickerAdapter;

    public static Typeface titleTypeface;
    private List<Integer> stickerThumbsIds;
    private List<Integer> stickerOrder;
    private View orderButton;
    private TextView selectedCountText;

    /**
     * One flag array per page, built on demand by getSlotUsage and dropped by clearSelection.
     */
    private static ArrayList<boolean[]> slotUsage;
    public static float scaleFactor;
    /**
     * Free system memory in megabytes, measured in onCreate.
     */
    public static long availableMemory;
    /**
     * getSlotUsage and loadStickerOrder both read this context, so it must be set before either
     * runs.
     */
    public static Context appContext;

    int centerPosition = 1;
    LinearLayoutManager layoutManager;

    /**
     * Set by a thumbnail tap so that the page-change listener does not start a second scroll of
     * the strip for the same move.
     */
    private boolean isClickScrolling = false;

    public static String stickerType = "";

    public static Bitmap dayIconBitmap = null;
    public static Typeface dayTypeface = null;
    public static boolean isLoadingEnabled = true;

    public static String weekStickerPath;

    /**
     * True only for a non-null, non-empty history list; it decides whether the history banner
     * takes index 0.
     */
    private boolean hasHistory() {
        List<StickerResource> list = StickerHistory.getInstance(this).getStickerList();
        return list != null && list.size() > 0;
    }

    /**
     * When false, onDestroy leaves the static selection and the pager adapter untouched; only
     * restartActivity clears it.
     */
    private boolean isCleanupEnabled = true;

    PopupWindow guidePopup;
    View popupView;

    /**
     * Static selection shared with the pages; the pager item-click listener shows its size on the
     * confirm button.
     */
    public static List<String> selectedStickers = new ArrayList<>();
    public static Map<String, StickerResource> selectedStickerItems = new ArrayMap<>();

    // Lazily builds one selection flag array per sticker page.
    public static ArrayList<boolean[]> getSlotUsage() {
        // Because clearSelection sets the list back to null, the next call rebuilds it, sizing the
        // history page from the current history list.
        if (slotUsage == null) {
            // One flag array per page, in the pages' order (the history page, when shown, first),
            // each as long as that page's pack.
            HomeResourceList pages = new HomeResourceList(appContext, true, true);
            slotUsage = new ArrayList<>(pages.getCount());
            for (int i = 0; i < pages.getCount(); i++) {
                StickerPack pack = ((StickerBitmapItem) pages.getItem(i)).getPack();
                if (pack == StickerPack.HISTORY) {
                    slotUsage.add(i, new boolean[StickerHistory.getInstance(appContext).getStickerList().size()]);
                } else {
                    slotUsage.add(i, new boolean[pack.getStickerNumber()]);
                }
            }
        }
        return slotUsage;
    }

    private Bitmap backgroundBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_sticker_for_new);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // availMem is in bytes; dividing by 1024 * 1024 gives megabytes, e.g. 1,610,612,736 bytes
        // gives 1536.
        availableMemory = memoryInfo.availMem / (1024 * 1024);
        drawDayIcon();
        initViews();
        stickerPager = (ViewPager) findViewById(R.id.mypager);
        if (backgroundBitmap == null) {
            backgroundBitmap = ImageUtils.decodeAssetSampled(getResources(), "bg/pcb_blur3.jpg", 2);
        }
        ((ImageView) findViewById(R.id.viewpage_bc)).setImageBitmap(backgroundBitmap);
        setupPager();
        setupRecycler();
        // Called after setupRecycler, so stickerAdapter already exists when onPageSelected runs
        // for this move.
        stickerPager.setCurrentItem(currentPage);
    }

    private void clearSelection() {
        selectedStickers.clear();
        selectedStickerItems.clear();
        // Setting this to null, not clearing it, makes getSlotUsage build fresh arrays with the
        // current page sizes.
        slotUsage = null;
    }

    private void initViews() {
        selectedCountText = (TextView) findViewById(R.id.showchoosetv);
        View backButton = findViewById(R.id.btn_back_sticker);
        TouchEffects.addBounceTouchEffect(backButton, getApplicationContext());
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clearSelection();
                finish();
            }
        });

        selectedButton = (LinearLayout) findViewById(R.id.btn_selected);
        TouchEffects.addBounceTouchEffect(selectedButton, getApplicationContext());
        selectedButton.setBackgroundResource(R.drawable.pcb_stickernonum);
        selectedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The confirmation runs 300 ms after the tap, not inside the click callback.
                selectedButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmSelection();
                    }
                }, 300);
            }
        });

        orderButton = findViewById(R.id.img_order);
        TouchEffects.addAlphaTouchEffect(orderButton);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StickerForNew.this, SetOrderActivity.class));
            }
        });


        pagerBackgroundImage = (ImageView) findViewById(R.id.pagerbcimg);
        // The guide is posted 500 ms after setup; any exception from showing it is printed instead
        // of stopping the activity.
        pagerBackgroundImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    StickerForNew.this.showGuide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without a "type" extra relaunches the whole activity; one with it only
        // refreshes the visible page.
        if (TextUtils.isEmpty(intent.getStringExtra("type"))) {
            restartActivity();
        } else {
            refreshForType(intent.getStringExtra("type"));
        }
    }

    private void refreshForType(String type) {
        //type is unused

        try {
            // Only the fragment now shown is refreshed; if it cannot be reached, the exception is
            // printed and nothing else happens.
            StickerNewFragment fragment = pagerAdapter.getCurrentFragment();
            fragment.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the pager background image whenever the activity leaves the screen.
        ImageUtils.clearImageView(pagerBackgroundImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void restartActivity() {

        // Resetting the page and turning off cleanup before finish means the relaunched instance
        // opens on the first page and keeps the static selection.
        currentPage = 0;
        isCleanupEnabled = false;
        finish();
        startActivity(getIntent());

    }

    private void setupPager() {

        pagerAdapter = new StickerNewPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setOnItemClickListener(new StickerNewFragment.ItemClickListener() {
            @Override
            public void onItemClick() {
                // Runs after each sticker tap in a page: the button gets the counter background
                // only when at least one sticker is selected, and the text shows the count, e.g.
                // "0" with the empty background.
                if (selectedStickers.size() > 0) {
                    selectedButton.setBackgroundResource(R.drawable.pcb_stickernumbc);
                } else {
                    selectedButton.setBackgroundResource(R.drawable.pcb_stickernonum);
                }
                selectedCountText.setText(String.valueOf(selectedStickers.size()));
            }
        });

        pagerAdapter.setPurchaseListener(new StickerNewFragment.StickerActionListener() {
            @Override
            public void onSelect(String type, StickerPack pack) {
                onStickerSelected(type, pack);
            }
        });

        pagerAdapter.setFragmentCallback(new StickerNewFragment.StateListener() {
        });

        stickerPager.setAdapter(pagerAdapter);

        stickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int pos) {
                // Highlights the matching thumbnail and stores the page for the next opening.
                stickerAdapter.setSelectedPosition(pos);
                currentPage = pos;
                // For a swipe the strip follows the pager here; for a thumbnail tap the tap
                // handler already scrolls, so this is skipped.
                if (!isClickScrolling) {
                    scrollToPosition(-1);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void setupRecycler() {

        stickerThumbs = (RecyclerView) findViewById(R.id.myrec);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        stickerThumbs.setLayoutManager(layoutManager);
        // Must run before the adapter is built, because it fills stickerThumbsIds, which the
        // adapter receives.
        loadStickerOrder();

        stickerAdapter = new StickerNewAdapter(this, stickerThumbsIds);
        stickerAdapter.setItemClickListener(new StickerNewAdapter.StickerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on the thumbnail that is already selected does nothing.
                if (position != stickerAdapter.getSelectedPosition()) {
                    isClickScrolling = true;
                    stickerPager.setCurrentItem(position);
                    scrollToPosition(position);
                }
            }
        });
        // Snaps the strip so a thumbnail settles in place after a fling.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(stickerThumbs);
        stickerThumbs.setAdapter(stickerAdapter);
    }

    private void loadStickerOrder() {
        stickerOrder = StickerOrderManager.getIconIds(appContext);
        buildThumbList();
    }

    /**
     * The list is rebuilt from scratch, so calling it again does not duplicate entries.
     */
    private void buildThumbList() {
        stickerThumbsIds = null;
        stickerThumbsIds = new ArrayList<>();
        if (hasHistory()) {
            stickerThumbsIds.add(R.drawable.banner_history);
        }

        String order = StickerOrderManager.getOrder(this);
        if (TextUtils.isEmpty(order)) {
            stickerThumbsIds.addAll(stickerOrder);
        } else {
            // The saved order holds comma-separated indices into the icon list: with icons [a, b,
            // c] and order "2,0,1" the list becomes [c, a, b], after the history banner if
            // present.
            String[] splittedOrder = order.split(",");
            for (String orderIndex : splittedOrder) {
                stickerThumbsIds.add(stickerOrder.get(Integer.valueOf(orderIndex)));
            }
        }

    }

    private void scrollToPosition(int page) {
        // -1 means "use the current page", the value the page-change listener passes.
        if (page == -1) {
            page = currentPage;
        }
        // Page 0 and a page equal to the list size are scrolled to directly, with no neighbour
        // offset.
        if (page == 0 || page == stickerThumbsIds.size()) {
            stickerThumbs.smoothScrollToPosition(page);
        } else {
            // Scrolling one item past the target in the direction of travel brings its neighbour
            // into view too: with items 2 to 6 visible, the center is 4, so page 5 scrolls to 6
            // and page 3 scrolls to 2.
            centerPosition = (layoutManager.findLastVisibleItemPosition() + layoutManager.findFirstVisibleItemPosition()) / 2;
            if (page > centerPosition) {
                stickerThumbs.smoothScrollToPosition(page + 1);
            } else {
                stickerThumbs.smoothScrollToPosition(page - 1);
            }
        }
        // Cleared here so the next swipe is again followed by the strip.
        isClickScrolling = false;
    }

    public void confirmSelection() {

        // Copies are taken before clearSelection, because clearSelection empties these very
        // collections.
        StickerRegistry.recentStickerKeys = new ArrayList<>(selectedStickers);
        StickerRegistry.stickerMap = new HashMap<>(selectedStickerItems);

        if (selectedStickers != null && selectedStickers.size() > 0) {
            // When no history page existed before, the next opening may put one at index 0 and
            // move every pack up by one; this increment follows that shift.
            if (!hasHistory()) {
                currentPage++;
            }
        }


        clearSelection();
        finish();
    }

    private void onStickerSelected(String category, StickerPack pack) {
        // Nothing to do here.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 9 with a successful result hands the returned image's URI, as a string, to
        // NewCutoutActivity; a missing URI shows a toast instead.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9: {
                    final Uri resultUri = data.getData();
                    if (resultUri != null) {
                        Intent intent = new Intent(this, NewCutoutActivity.class);
                        intent.putExtra("uri", resultUri.toString());
                        // The result for 4098 comes back through the non-OK branch below.
                        startActivityForResult(intent, 4098);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.imgnotexist, Toast.LENGTH_LONG).show();
                    }

                }
                break;
            }
        } else if (data != null) {
            // This branch runs only for results that are not RESULT_OK and carry data.
            switch (requestCode) {
                case 4098:
                    data = new Intent();
                    // Passes request code 4098 on as this activity's own result code with an empty
                    // intent, then finishes with the same page shift as confirmSelection.
                    setResult(4098, data);
                    if (!hasHistory()) {
                        currentPage++;
                    }
                    finish();

                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Skipped after restartActivity, so the relaunched instance keeps the static selection.
        if (isCleanupEnabled) {
            //clear static variables
            clearSelection();

            //clean resources
            pagerAdapter.reset();

            stickerAdapter = null;
            pagerAdapter = null;
            backgroundBitmap = null;
            stickerThumbs = null;
            if (guidePopup != null) {
                if (popupView != null) {
                    popupView.destroyDrawingCache();
                }
                popupView = null;
                guidePopup = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        DebugLog.log(StickerForNew.class.getSimpleName(), "StickerForNew========finalize: ");
    }

    public void showGuide() {

        // The guide shows until the user taps it once; that tap stores "firstinstsicker" as false
        // in StickerOrderManager.prefsName.
        if (isFirstInstall()) {

            // The popup and its view are built once and reused on later calls.
            if (guidePopup == null) {
                popupView = LayoutInflater.from(this).inflate(R.layout.pcb_popguide, null);
                guidePopup = new PopupWindow(popupView);
                guidePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                guidePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                // A fully transparent background drawable lets the full-screen popup show the
                // activity beneath it.
                guidePopup.setBackgroundDrawable(new ColorDrawable(0));
                guidePopup.setOutsideTouchable(true);
                guidePopup.setTouchable(true);

                ImageView popImage = (ImageView) popupView.findViewById(R.id.popimg);
                Glide.with(this).load(R.drawable.pcb_guidesticker).into(popImage);

                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guidePopup.dismiss();
                        SharedPreferences pre = getSharedPreferences(StickerOrderManager.prefsName, 0);
                        SharedPreferences.Editor editor = pre.edit();
                        // Once this is false, isFirstInstall returns false and the guide is never
                        // shown again.
                        editor.putBoolean("firstinstsicker", false).commit();

                        ImageUtils.clearImageView(popImage);
                    }
                });
            }
            guidePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
    }

    private boolean isFirstInstall() {
        SharedPreferences pre = getSharedPreferences(StickerOrderManager.prefsName, 0);

        // An absent key reads as true, so the guide shows on the first run.
        boolean first = pre.getBoolean("firstinstsicker", true);
        return first;
    }

    public static void drawDayIcon() {
        // Draws a 222 x 293 white card with 40-pixel rounded corners, then the day number and
        // weekday name, both centered at x = 111, half the width.
        dayIconBitmap = Bitmap.createBitmap(222, 293, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dayIconBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        RectF rectf = new RectF(0, 0, 222, 293);
        canvas.drawRoundRect(rectf, 40, 40, paint);

        paint.reset();

        Calendar calendar = Calendar.getInstance();
        String dateNum;
        String dateStr;
        int curDay = calendar.get(Calendar.DATE);
        // Single-digit days are zero-padded: the 7th becomes "07", the 15th stays "15".
        String dayNum = curDay > 9 ? String.valueOf(curDay) : "0" + String.valueOf(curDay);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        switch (weekDay) {
            case Calendar.SUNDAY:
                dateStr = "SUN";
                break;
            case Calendar.MONDAY:
                dateStr = "MON";
                break;
            case Calendar.TUESDAY:
                dateStr = "TUES";
                break;
            case Calendar.WEDNESDAY:
                dateStr = "WED";
                break;
            case Calendar.THURSDAY:
                dateStr = "THUR";
                break;
            case Calendar.FRIDAY:
                dateStr = "FRI";
                break;
            case Calendar.SATURDAY:
                dateStr = "SAT";
                break;
            default:
                dateStr = "SUN";
                break;
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the path runs from
        // "stickers/week/00.png" on Sunday to "stickers/week/06.png" on Saturday.
        weekStickerPath = "stickers/week/0" + (weekDay - 1) + ".png";
        DebugLog.log("", "whitchday:" + weekStickerPath);

        dateNum = dayNum;

        // While dayTypeface is null, the text is drawn with the default typeface.
        paint.setTypeface(dayTypeface);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);

        // The 120-pixel day number sits on baseline 149, and the 52-pixel weekday name below it on
        // baseline 250.
        canvas.drawText(dateNum, 111, 149, paint);

        //weekday text
        paint.setTextSize(52);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(dateStr, 111, 250, paint);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes the guide if it is open; only a second press finishes the
                // activity.
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                } else {
                    StickerForNew.this.finish();
                }
                // Returns false in both cases, without passing the key to the superclass.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSelect(String category, StickerPack pack) {
        // Fragment selection callbacks reach the same handler that the pager adapter's purchase
        // listener uses.
        onStickerSelected(category, pack);

    }


}
