/*
 * Hosts the brush-sticker picker: a pager of BrushNewFragment pages and a horizontal thumbnail
 * strip, kept in step in both directions. Selection lives in static fields shared with the pages:
 * lazily built per-page flag arrays, a list of chosen sticker names and a name-to-resource map.
 * The pages update these fields and this activity shows their count. Confirm copies the list and
 * map into StickerRegistry. Back, confirm and onDestroy all reset the static state, so the next
 * opening starts empty.
 */
package pic.blur.childcollage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.newpkg.helper.StickerRegistry;
import org.fenlavo.newpkg.helper.TouchEffects;
import org.fenlavo.newpkg.layout.BrushNewFragment;
import org.fenlavo.newpkg.resourcelist.OrderedResourceList;
import org.fenlavo.newpkg.setorder.BrushOrderManager;
import org.fenlavo.newpkg.sticker.loader.StickerBitmapItem;
import org.fenlavo.newpkg.sticker.loader.StickerResource;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.adapter.BrushNewAdapter;
import pic.blur.childcollage.activity.adapter.BrushStickerPagerAdapter;

/**
 * The brush-sticker picker that AddStickerActivity opens: the brush packs in a pager (in the saved
 * brush order) with a thumbnail strip and a selection count; confirm hands the chosen stickers
 * over through StickerRegistry.
 */
public class StickerForBrush extends FragmentActivityTemplate {

    /**
     * Built on first use and set back to null by clearSelection, so the next call rebuilds it.
     */
    private static ArrayList<boolean[]> selectedFlags;
    /**
     * Names in the order they were picked; BrushNewFragment adds and removes entries as flags
     * toggle.
     */
    public static List<String> selectedStickers = new ArrayList<>();
    public static Map<String, StickerResource> selectedStickerItems = new ArrayMap<>();

    private ViewPager stickerPager;
    private BrushStickerPagerAdapter pagerAdapter;
    private BrushNewAdapter thumbAdapter;
    private LinearLayout selectedButton;
    private TextView selectedCountText;
    private Bitmap backgroundBitmap;

    // One selection flag array per brush page, in the pages' order, each as long as that pack.
    public static ArrayList<boolean[]> getSelectedFlags() {
        if (selectedFlags == null) {
            // Reads StickerForNew.appContext, which onCreate fills in when it is null, so the list
            // has a context here.
            OrderedResourceList pages = new OrderedResourceList(StickerForNew.appContext);
            selectedFlags = new ArrayList<>(pages.getCount());
            for (int i = 0; i < pages.getCount(); i++) {
                // Each array is as long as that page's brush pack has stickers, and all its
                // entries start false.
                selectedFlags.add(new boolean[((StickerBitmapItem) pages.getItem(i)).getBrush().getStickerNumber()]);
            }
        }
        return selectedFlags;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcb_activity_sticker_for_new);
        if (StickerForNew.appContext == null) {
            StickerForNew.appContext = getApplicationContext();
        }
        // Background image decoded from assets; its reference is dropped in onDestroy.
        backgroundBitmap = ImageUtils.decodeAssetSampled(getResources(), "bg/pcb_blur3.jpg", 2);
        ((ImageView) findViewById(R.id.viewpage_bc)).setImageBitmap(backgroundBitmap);
        // The order button is hidden on this screen.
        findViewById(R.id.img_order).setVisibility(View.GONE);

        View backButton = findViewById(R.id.btn_back_sticker);
        TouchEffects.addBounceTouchEffect(backButton, getApplicationContext());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back discards the selection instead of handing it over.
                clearSelection();
                finish();
            }
        });
        selectedCountText = (TextView) findViewById(R.id.showchoosetv);
        selectedButton = (LinearLayout) findViewById(R.id.btn_selected);
        selectedButton.setBackgroundResource(R.drawable.pcb_stickernonum);
        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });

        stickerPager = (ViewPager) findViewById(R.id.mypager);
        pagerAdapter = new BrushStickerPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setOnItemClickListener(new BrushNewFragment.ItemClickListener() {
            @Override
            public void onItemClick() {
                // The count badge switches to its numbered background once at least one sticker is
                // picked.
                selectedButton.setBackgroundResource(selectedStickers.size() > 0
                        ? R.drawable.pcb_stickernumbc : R.drawable.pcb_stickernonum);
                selectedCountText.setText(String.valueOf(selectedStickers.size()));
            }
        });
        pagerAdapter.setFragmentListener(new BrushNewFragment.FinishListener() {
            @Override
            public void onFinish() {
                // When a download finishes, only the page currently on screen is refreshed.
                BrushNewFragment fragment = pagerAdapter.getCurrentFragment();
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        });
        stickerPager.setAdapter(pagerAdapter);

        // The strip shows the brush packs' thumbnails in the saved order.
        List<Integer> icons = BrushOrderManager.getIconIds(this);
        List<Integer> thumbs = new ArrayList<>();
        // The saved order is a comma-separated list of icon indexes, and indexes beyond the icon
        // list are skipped; for example, order "2,0,5" with three icons gives icons 2 then 0. A
        // non-numeric entry makes Integer.valueOf throw.
        for (String index : BrushOrderManager.getOrder(this).split(",")) {
            if (Integer.valueOf(index) < icons.size()) {
                thumbs.add(icons.get(Integer.valueOf(index)));
            }
        }
        RecyclerView thumbList = (RecyclerView) findViewById(R.id.myrec);
        thumbList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        thumbAdapter = new BrushNewAdapter(this, thumbs);
        thumbAdapter.setItemClickListener(new BrushNewAdapter.BrushItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A thumbnail tap moves the pager, and the page listener below highlights the
                // matching thumbnail, so the two stay in sync both ways.
                stickerPager.setCurrentItem(position);
            }
        });
        thumbList.setAdapter(thumbAdapter);
        stickerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                thumbAdapter.setSelectedPosition(position);
            }
        });
    }

    private void clearSelection() {
        selectedStickers.clear();
        selectedStickerItems.clear();
        // The flag arrays are dropped rather than cleared, so they are rebuilt at the packs'
        // current sizes.
        selectedFlags = null;
    }

    /**
     * Hands the chosen names, in pick order, and their resources to StickerRegistry as new
     * collections, then resets the selection and closes.
     */
    public void confirmSelection() {
        // Copied before clearSelection empties the static collections.
        StickerRegistry.recentStickerKeys = new ArrayList<>(selectedStickers);
        StickerRegistry.stickerMap = new HashMap<>(selectedStickerItems);
        clearSelection();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears again on destroy so a selection never carries over to the next opening, however
        // the screen ends.
        clearSelection();
        backgroundBitmap = null;
    }
}
