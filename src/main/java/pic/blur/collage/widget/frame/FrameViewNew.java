/*
 * Builds the frame-picking bottom panel: it inflates its layout, wires the close,
 * back-to-first-page and unlock buttons, and fills a two-page ViewPager with FramerRec lists. Both
 * pages share one OnClickpos bridge. The bridge records the chosen list type and the chosen
 * FrameManager in the type and manager fields, and passes selection, ad and update events on to
 * the outer listener clickByAd. When a chosen frame reports isShowAd, the bridge fades in rl_free
 * and fills in its name, size and price or ad text; otherwise it fades the button out. While
 * rl_free is visible, the close button shakes it with tada instead of closing the panel.
 * setClickByAd must be called before the user interacts, because the click and update paths call
 * clickByAd without checking it.
 */
package pic.blur.collage.widget.frame;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.widget.newbgview.BgbotAdapter;

/**
 * Bottom panel that hosts a two-page ViewPager of frame thumbnails (local, then themed online) and a "free"/buy button
 * (rl_free) that appears only while the selected frame is locked behind an ad or a purchase.
 */
public class FrameViewNew extends RelativeLayout {

    private TextView        tvName;
    private TextView        tvSize;
    View            ivFree;
    private TextView        tvFree;
    /**
     * Most recently built page; instantiateItem reassigns it each time it creates a new page.
     */
    FramerRec       view;
    /**
     * Page cache indexed by pager position (0 or 1). MyPagerAdapter's constructor allocates it, so
     * it is null until initpager has run.
     */
    private FramerRec[]     views;
    RelativeLayout rl_free;
    BgbotAdapter   listTopBgAdapter;
    Context context;
    View      frameOther;
    private ImageView ivOther;
    View      ivOtherIcon;
    ViewPager mypager;
    private RelativeLayout rl;
    /**
     * Selection handed to each FramerRec when its page is first built; pages already cached in
     * views do not see later values from setClickPos.
     */
    public int pos = -1;
    /**
     * Bridge listener, created on the first page build and then shared by both pages.
     */
    FramerAdapter.OnClickpos onClickpos;
    public  RecyclerView.ItemDecoration       itemDecoration;
    ArrayList<Integer> top;
    public ImageView hideframe;
    public FramerAdapter.OnClickpos clickByAd;
    View finishbt;

    /**
     * Outer listener that receives selection, update, ad, buy-key and close events from this
     * panel.
     */
    public void setClickByAd(FramerAdapter.OnClickpos clickByAd) {
        this.clickByAd = clickByAd;
    }

    public void setClickPos(int pos) {
        this.pos = pos;
    }

    /**
     * Plays the tada shake on rl_free through a zero-delay post, so it starts on a later pass of
     * the looper rather than inside this call. The no-argument Handler binds to the calling
     * thread's looper, so this must be called on a thread that has one.
     */
    public void setUpdate(){
        if(rl_free != null) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              ObjectAnimator animator = tada(rl_free);
              animator.setDuration(1000);
              animator.start();
            }
          },0);
        }
    }

    MyPagerAdapter pagerAdapter;
    RelativeLayout rectop;
    public interface ClickByAd{
      void setBuyID(String buyid);
    }
    /**
     * Refreshes the page of the last chosen list type. If the unlock button is still shown, it
     * fades the button out over 300 ms and reports the current manager to clickByAd. The
     * visibility check means a repeated call only refreshes the page.
     */
    public void update() {
        views[type].update();
        if(rl_free.getVisibility() != GONE) {
          AlphaAnimation animation = new AlphaAnimation(1f, 0f);
          animation.setDuration(300);
          // fillAfter keeps the faded-out alpha once the animation ends.
          animation.setFillAfter(true);
          rl_free.startAnimation(animation);
          rl_free.setVisibility(GONE);
          clickByAd.Update(manager);
        }
    }
    /**
     * Works like update, but calls hidelock on the page and clears the manager's buy flag before
     * reporting, so listeners see the frame as no longer purchase-locked. manager is only set once
     * the bridge's Update has run.
     */
    public void hidelock() {
        views[type].hidelock();
        if(rl_free.getVisibility() != GONE) {
          AlphaAnimation animation = new AlphaAnimation(1f, 0f);
          animation.setDuration(300);
          animation.setFillAfter(true);
          rl_free.startAnimation(animation);
          rl_free.setVisibility(GONE);
          manager.setBuy(false);
          clickByAd.Update(manager);
        }
    }

    /**
     * Delegates to the attribute constructor, which already stores context and calls initView.
     */
    public FrameViewNew(Context context) {
        this(context, null);
        this.context = context;
    }

    public FrameViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be stored before initView, which passes it to the bounce touch effect and
        // to the FramerRec pages.
        this.context = context;
        initView();
    }

    /**
     * FrameManager of the last frame reported through the bridge's Update. It is null until then,
     * and the unlock button, update and hidelock all read it.
     */
    FrameManager manager;
    /**
     * Lookup order matters: ivOther and the rl_free widgets are found before initpager, which sets
     * ivOther's alpha and sets up the pages whose bridge writes to those widgets.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_newframelistview, this, true);
        rectop = ((RelativeLayout) findViewById(R.id.list_top));
        finishbt = findViewById(R.id.finish_bglist);
        rl = (RelativeLayout) findViewById(R.id.rl);
        hideframe = (ImageView) findViewById(R.id.hide_frame_back);
        TouchEffects.addAlphaTouchEffect(finishbt);
        finishbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a locked frame's unlock button is VISIBLE, the close button only shakes
                // it; the panel is closed through clickByAd only when the button is not VISIBLE.
                if(rl_free.getVisibility() == VISIBLE){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animator = tada(rl_free);
                            animator.setDuration(1000);
                            animator.start();
                        }
                    },0);
                }else {
                    clickByAd.close();
                }
            }
        });

        frameOther = findViewById(R.id.frame_other);
        ivOther = (ImageView) findViewById(R.id.iv_other);
        ivOtherIcon = findViewById(R.id.iv_other_icon);
        frameOther.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first page and re-highlights its tab, the same state
                // onPageSelected sets for position 0.
                mypager.setCurrentItem(0);
                ivOther.setAlpha(1f);
                ivOtherIcon.setVisibility(VISIBLE);
            }
        });

        rl_free = (RelativeLayout) findViewById(R.id.bt_free);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setTypeface(PicCollageApplication.gothamTypeface);
        tvSize = (TextView) findViewById(R.id.tv_size);
        ivFree = findViewById(R.id.iv_free);
        tvFree = (TextView) findViewById(R.id.tv_free);

        initpager();
        TouchEffects.addQuickBounceTouchEffect(rl_free,context);

        rl_free.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A purchase lock takes priority: with isBuy the buy key goes to setBuyID,
                // otherwise with isShowAd an ad is requested for this manager, and with neither
                // flag the tap does nothing.
                if(manager.isBuy()) {
                    DebugLog.log("Test", "点击了：" + manager.getBuyKey());
                    clickByAd.setBuyID(manager.getBuyKey());
                } else if(manager.isShowAd()){
                    DebugLog.log("Test", "点击了：" + manager.getADKey());
                    clickByAd.showAD(manager);
                }

            }
        });
    }

    /**
     * The first page is selected at once and its tab is highlighted, since onPageSelected does not
     * fire for the initial item.
     */
    private void initpager() {
        mypager = (ViewPager) findViewById(R.id.mypager);
        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only page 0 changes the tab look; selecting page 1 leaves ivOther's alpha and
                // icon as they were.
                if(position == 0){
                    ivOther.setAlpha(1f);
                    ivOtherIcon.setVisibility(VISIBLE);
                }
            }
        });
        pagerAdapter = new MyPagerAdapter();
        mypager.setAdapter(pagerAdapter);
        mypager.setCurrentItem(0);
        ivOther.setAlpha(1f);

    }


    /**
     * Detaching the adapter lets the pager destroy its pages. The views cache and the listeners
     * are left as they are.
     */
    public void dispose() {
        if(mypager != null) {
            mypager.setAdapter(null);
        }
        rectop = null;
        listTopBgAdapter = null;
        pagerAdapter = null;
    }
    /**
     * List type (pager page) of the last chosen frame. The bridge's Clickpos sets it, and update
     * and hidelock use it to pick their page. Starts at 0.
     */
    public int type;

    /**
     * Two-page adapter (the page is the frame list's type) that caches its page in views so a destroyed page is re-added instead of
     * rebuilt.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Sizes the page cache from getCount, so views has exactly two slots.
         */
        public MyPagerAdapter(){
            views = new FramerRec[getCount()];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Only detaches the page from the pager; its entry in views stays, so instantiateItem
            // later re-adds the same view object.
            container.removeView((View) object);
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view2;
            if (views[position] != null) {
                container.addView(views[position]);
                view2 = views[position];
            } else {
                // Built with the current pos, and with the page index passed as the list type.
                FramerRec view1 = new FramerRec(context, pos, position);
                view = view1;

                // The bridge is created once, so both pages report through the same instance.
                if (onClickpos == null) {
                    onClickpos = new FramerAdapter.OnClickpos() {
                        @Override
                        public void Clickpos(int pos,int type) {
                            // Recording the type here is what lets update and hidelock reach the
                            // page the frame came from.
                            FrameViewNew.this.type = type;
                            clickByAd.Clickpos(pos,type);
                        }

                      @Override
                      public void showAD(FrameManager frameManager) {
                          clickByAd.showAD(frameManager);
                      }

                      @Override
                        public void setBuyID(String id) {

                        }

                        @Override
                        public void close() {

                        }

                        @Override
                        public void Update(FrameManager isbuy) {
                            new StringBuilder().append("更新:").append(isbuy.isBuy());

                            if(isbuy != null) {
                                manager = isbuy;

                                // Frames without the ad flag hide the unlock button. Ad-flagged
                                // frames show it, and its label depends on isBuy: either a price
                                // from getPrice with ivFree hidden, or the ad message with ivFree
                                // shown. For example, a frame with isShowAd true and isBuy false
                                // gets the ad text and a visible ivFree.
                                if (!isbuy.isShowAd()) {
                                    if(rl_free.getVisibility() != GONE) {
                                        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                                        animation.setDuration(300);
                                        animation.setFillAfter(true);
                                        rl_free.startAnimation(animation);
                                        rl_free.setVisibility(GONE);
                                    }
                                    clickByAd.Update(isbuy);
                                } else {

                                    if(rl_free.getVisibility() != VISIBLE) {
                                        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                                        animation.setDuration(300);
                                        animation.setFillAfter(true);
                                        rl_free.startAnimation(animation);
                                        rl_free.setVisibility(VISIBLE);
                                    }

                                    tvName.setText(isbuy.getName());
                                    // Size line is the frame's size value, a space, then a
                                    // localized suffix.
                                    tvSize.setText(isbuy.getSize() + " " + getResources().getString(R.string.bottom_3frame));
                                    if (isbuy.isBuy()) {
                                        tvFree.setText(getPrice(isbuy));
                                        ivFree.setVisibility(View.GONE);
                                    } else {
                                        tvFree.setText(getResources().getString(R.string.ad_messenge_top));
                                        ivFree.setVisibility(View.VISIBLE);
                                    }
                                    clickByAd.Update(isbuy);
                                }
                            }

                        }
                    };
                }
                // The page is cached before it is added, so a later instantiateItem for this
                // position reuses it.
                views[position] = view;
                container.addView(view);
                view.setClickpos(onClickpos);

                view2 = view;

            }

            return view2;
        }


    }

    /**
     * Uses the shared priceList entry for the frame's buy key when that map is non-empty; a key
     * missing from a non-empty map yields null. With an empty map, the manager's own price string
     * is used.
     */
    private String getPrice(FrameManager bginfo) {
        String res = "";
        if(priceList != null && priceList.size() != 0){
            String realPrice = priceList.get(bginfo.getBuyKey());
            res = realPrice;
        }else{
            res = bginfo.getPrice();
        }
        return res;
    }

    /**
     * Shake with intensity 1, meaning a rotation swing of ±3 degrees.
     */
    public static ObjectAnimator tada(View view) {
        return tada(view, 1f);
    }
    /**
     * Keyframes fall on each tenth of the run. Scale dips to 0.9 for the first 20%, swells to 1.1
     * from 30% to 90% and returns to 1 at the end. Rotation alternates between -3 and +3 times
     * intensity degrees and settles at 0. With intensity 2 the swing is ±6 degrees. The animator
     * comes preset to 1000 ms.
     */
    public static ObjectAnimator tada(View view, float intensity) {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, -3f * intensity),
                Keyframe.ofFloat(.1f, -3f * intensity),
                Keyframe.ofFloat(.2f, -3f * intensity),
                Keyframe.ofFloat(.3f, 3f * intensity),
                Keyframe.ofFloat(.4f, -3f * intensity),
                Keyframe.ofFloat(.5f, 3f * intensity),
                Keyframe.ofFloat(.6f, -3f * intensity),
                Keyframe.ofFloat(.7f, 3f * intensity),
                Keyframe.ofFloat(.8f, -3f * intensity),
                Keyframe.ofFloat(.9f, 3f * intensity),
                Keyframe.ofFloat(1f, 0f)
        );
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY,
                pvhRotate)
                .setDuration(1000);
    }


    /**
     * Reads this frame's ad-lock flag from the frames preferences file. A key that was never
     * written counts as true, so a frame stays ad-locked until false is stored.
     */
    public boolean getadshow(FrameManager frameManager) {
        return context.getSharedPreferences(FrameManager.Framerspkey,
                Context.MODE_PRIVATE).getBoolean(frameManager.getADKey(), true);
    }
    public static final String Bgspkey = "bgadshow";
    /**
     * Static, so every panel shares it; it is keyed by buy key. While it is empty, getPrice falls
     * back to the FrameManager's own price.
     */
    public static Map<String ,String> priceList = new HashMap<>();

}
