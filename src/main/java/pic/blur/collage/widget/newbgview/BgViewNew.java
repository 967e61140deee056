/*
 * Runs the background picker: a horizontal strip of category icons above a ViewPager with one page
 * per icon, kept in step in both directions. Tapping an icon jumps the pager, and swiping the
 * pager marks and scrolls to the matching icon, then reports onPagerChanged. Page 0 lists the
 * user's collage images, built from a base Uri list plus Uris prepended later, and each page n
 * above 0 shows BgResource.getBgRes(n - 1). Pages are built lazily and cached by the inner
 * adapter. Callers reach the pages only through this view's forwarding methods.
 */
package pic.blur.collage.widget.newbgview;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.resource.BgImageRes;

public class BgViewNew extends RelativeLayout {


    /**
     * 上方背景列表
     */
    ArrayList<Integer> topBgResIds;

    /**
     * Horizontal icon strip; icon i always corresponds to pager page i.
     */
    RecyclerView topList;

    BgbotAdapter botAdapter;

    BgPagerAdapter pagerAdapter;

    ViewPager pager;

    BgViewListener bgListener;

    View finishButton;

    private ClickBuyListener buyListener;

    public RecyclerView.ItemDecoration itemDecoration;

    /**
     * Static, so shared by every instance; holds the page most recently handed out by
     * instantiateItem, which can be a preloaded neighbour rather than the visible page.
     */
    public static BgpagerItem currentItem;

    /**
     * Last index reported by onPageSelected; stays 0 until the pager dispatches a selection.
     */
    private int currentPosition;

    public void setClickByAd(ClickBuyListener clickListener) {
        this.buyListener = clickListener;
    }

    Context context;

    public BgViewNew(Context context) {
        this(context, null);
    }

    public BgViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * initTopList must run before initPager: BgPagerAdapter sizes its page cache from topBgResIds
     * when it is constructed, so the reverse order would read a null list.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_newbglistview, this, true);
        topList = (RecyclerView) findViewById(R.id.list_top);
        finishButton = findViewById(R.id.finish_bglist);
        initTopList();
        initPager();
        TouchEffects.addAlphaTouchEffect(finishButton);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgListener != null) {
                    bgListener.onFinish();
                }
            }
        });

    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.mypager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also runs after an icon tap: tapping icon 5 calls setCurrentItem(5, false),
                // which lands here and calls setSelected(5) and scrolls the strip to 5.
                currentPosition = position;
                topList.smoothScrollToPosition(position);
                botAdapter.setSelected(position);
                if (bgListener != null)
                    bgListener.onPagerChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter = new BgPagerAdapter();
        pager.setAdapter(pagerAdapter);
//        初始的时候显示颜色列表
        pager.setCurrentItem(1);
    }

    /**
     * Holds 28 ids, and their order matters: it sets both the strip order and the page count, with
     * index 0 the collage page and index n the background kind getBgRes(n - 1).
     */
    public void initTopBgIds() {

        topBgResIds = new ArrayList<>();
        topBgResIds.add(R.mipmap.btn_backdrop_01);
        topBgResIds.add(R.mipmap.btn_color);
        topBgResIds.add(R.mipmap.btn_gradient);
        topBgResIds.add(R.mipmap.btn_valentine);
        topBgResIds.add(R.mipmap.btn_valentine2);
        topBgResIds.add(R.mipmap.btn_scrub);
        topBgResIds.add(R.mipmap.btn_dark);
        topBgResIds.add(R.mipmap.btn_light);
        topBgResIds.add(R.mipmap.btn_golden);
        topBgResIds.add(R.mipmap.btn_golden2);
        topBgResIds.add(R.mipmap.btn_lovered);
        topBgResIds.add(R.mipmap.btn_mouth);
        topBgResIds.add(R.mipmap.btn_colorful);
        topBgResIds.add(R.mipmap.btn_line);
        topBgResIds.add(R.mipmap.btn_makeups);
        topBgResIds.add(R.mipmap.btn_ripple);
        topBgResIds.add(R.mipmap.btn_toy);
        topBgResIds.add(R.mipmap.btn_xmas);
        topBgResIds.add(R.mipmap.btn_halloween);
        topBgResIds.add(R.mipmap.btn_lovegreen);
        topBgResIds.add(R.mipmap.btn_yellow);
        topBgResIds.add(R.mipmap.btn_yellow2);
        topBgResIds.add(R.mipmap.btn_dessert);
        topBgResIds.add(R.mipmap.btn_autumn);
        topBgResIds.add(R.mipmap.btn_autumn2);
        topBgResIds.add(R.mipmap.btn_emoji);
        topBgResIds.add(R.mipmap.btn_triangle);
        topBgResIds.add(R.mipmap.btn_kimo);

    }

    public void initTopList() {
        initTopBgIds();
        topList.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        botAdapter = new BgbotAdapter(context, topBgResIds);
        botAdapter.setSelected(2);
        topList.setAdapter(botAdapter);
        botAdapter.setItemClickListener(new OnBgItemClickListener() {
            @Override
            public void onBgItemClick(View v, int itemIndex) {
                // Jumps without animation; onPageSelected then moves the strip's mark.
                pager.setCurrentItem(itemIndex, false);
            }
        });
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Pads only the ends: the first icon gets 7dp on the left and the last gets 8dp on
                // the right. With a single icon, position 0 takes the first branch, so it gets no
                // right padding.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = DensityUtil.dip2px(context, 7f);
                } else if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtil.dip2px(context, 8f);
                }
            }
        };
        topList.addItemDecoration(itemDecoration);
    }

    public void checkCurrentPage() {
        // Asks the page at the pager's current index to re-check whether its files are on disk and
        // download them if not.
        pagerAdapter.reloadPage(pager.getCurrentItem());
    }

    public void refreshAdapter() {
        pagerAdapter.refreshAdapter();
    }

    public void setBgClick(BgViewListener bgClick) {
        this.bgListener = bgClick;
    }


    /**
     * Detaches both adapters and drops the listener. The forwarding methods of this view use
     * pagerAdapter and botAdapter, so they must not run afterwards.
     */
    public void release() {
        if (pager != null)
            pager.setAdapter(null);
        if (topList != null)
            topList.setAdapter(null);
        topList = null;
        bgListener = null;
        botAdapter = null;
        pagerAdapter = null;
    }

    public void reloadCurrent() {
        // Uses the index from onPageSelected, not pager.getCurrentItem(), so it targets page 0
        // until a selection is dispatched.
        pagerAdapter.refreshPage(currentPosition);
    }


    public void setLayoutList(ArrayList<Uri> baseList) {
        pagerAdapter.setBaseList(baseList);
    }

    public void addUri(Uri imageUri) {
        pagerAdapter.prependUri(imageUri);
    }

    public void selectLayout(int index) {
        pagerAdapter.selectLayout(index);
    }

    /**
     * Builds each page once, on first request, and keeps it in pages for the life of the adapter.
     * Page 0 also keeps the Uri lists for the collage page.
     */
    class BgPagerAdapter extends PagerAdapter {

        private ArrayList<Uri> prependedList;

        private ArrayList<Uri> baseList;

        private ArrayList<Uri> mergedList;

        private ArrayList<Uri> sourceList;

        /**
         * One slot per icon; a slot is null until the pager first asks for that position.
         */
        private BgpagerItem[] pages = new BgpagerItem[topBgResIds.size()];

        @Override
        public int getCount() {
            return topBgResIds.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The cached instance stays in pages, so createPage later
            // re-adds it with its list and download state intact.
            container.removeView(pages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * Newest Uri goes first. With base [X, Y], prependUri(A) then prependUri(B) gives [B, A,
         * X, Y] on page 0.
         */
        public void prependUri(Uri imageUri) {
            if (baseList == null) {
                baseList = new ArrayList<>();
                if (sourceList != null) {
                    baseList.addAll(sourceList);
                }
            }

            if (prependedList == null) {
                prependedList = new ArrayList<>();
            }
            prependedList.add(0, imageUri);
            mergedList = new ArrayList<>();
            mergedList = new ArrayList<>();
            mergedList.addAll(prependedList);
            mergedList.addAll(baseList);
            updateFirstPage(mergedList);
        }

        /**
         * Copies the given list. Uris prepended earlier stay in front of the new base, so
         * prepended A and new base [Z] give [A, Z].
         */
        public void setBaseList(ArrayList<Uri> baseList) {
            this.sourceList = baseList;
            this.baseList = new ArrayList<>();
            if (baseList != null)
                this.baseList.addAll(baseList);
            if (prependedList == null) {
                prependedList = new ArrayList<>();
            }
            mergedList = new ArrayList<>();
            mergedList.addAll(prependedList);
            mergedList.addAll(this.baseList);

            updateFirstPage(mergedList);
        }

        /**
         * No-op until page 0 exists; a page built later starts from sourceList in createPage
         * instead.
         */
        public void updateFirstPage(ArrayList<Uri> mergedList) {
            if (pages[0] != null) {
                pages[0].setLayoutList(mergedList);
            }
        }

        public void reloadPage(int position) {
            pages[position].updateState();
        }

        public View createPage(ViewGroup container, int position) {

            // Cached page: re-attached as is, with no new setup.
            if (pages[position] != null) {
                container.addView(pages[position]);
                currentItem = pages[position];
                return pages[position];
            } else {
                BgpagerItem view = new BgpagerItem(context, null);
                // The collage page; it gets sourceList before setupList so that its adapter starts
                // with those Uris.
                if (position == 0) {
//                    收藏显示collage
                    view.setType(BgResource.home);
                    if (sourceList != null) {
                        view.setLayoutList(sourceList);
                    }
                } else {
//                    position -1  来获取正确的position
                    view.setType(BgResource.getBgRes(position - 1));
                }
                view.setupList();
                // Listeners are copied into the page when it is built, so a later setBgClick
                // reaches only pages built after that call.
                view.setBgClick(bgListener);
                view.setClickBuy(buyListener);
                pages[position] = view;
                currentItem = pages[position];
                container.addView(pages[position]);
                return view;
            }
        }

        /**
         * Quietly ignored until page 0 exists.
         */
        public void selectLayout(int index) {
            if (pages == null || pages[0] == null) {
                return;
            }
            pages[0].selectItem(index);
        }

        public void refreshAdapter() {
            if (pages == null || pages[0] == null) {
                return;
            }
            pages[0].refreshList();
        }

        /**
         * Guards only page 0, then refreshes the page at the given position.
         */
        public void refreshPage(int position) {
            if (pages == null || pages[0] == null) {
                return;
            }
            pages[position].refreshAfterBuy();

        }
    }


    /**
     * Events the picker raises; pages report image picks, collage picks and layout choices through
     * the same instance.
     */
    public interface BgViewListener {
        void onLayoutSelected(Uri uri, int tag, String thumbPath);

        void onFinish();

        void onPagerChanged();

        void onPickRequested();

        void onMoreRequested();

        void onCollageSelected(BgResource res);

        void onBgImageSelected(BgImageRes bgRes);
    }

    public interface ClickBuyListener {

    }



    /**
     * Same as reloadCurrent: re-checks the page last reported by onPageSelected.
     */
    public void refresh() {
        reloadCurrent();
    }

}
