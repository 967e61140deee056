/*
 * Inflates the editor's bottom toolbar and turns each button click into a BarItem value passed to
 * one BottomBarListener. Every click handler checks for the listener first, so taps before
 * setBottomBarListener do nothing. Adjust, filter and template also update their buttons' selected
 * state, shadow sets a static flag and icon, and setBgLock can disable blur. On screens of 480 dp
 * or less the bar scrolls, and the first size change in the process scrolls it 480 dp right and
 * back. Wider screens instead stretch the content to the screen width.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

public class BottomBarView extends FrameLayout {
  private static boolean pendingScrollHint = true;
  /**
   * Static, so the scroll in onSizeChanged runs once per process, for the first instance sized
   * with a scroll view, not once per bar.
   */
  private static boolean firstLayout       = true;

  private ImageView     blurImage;
  private ImageView     shadowImage;
  private ImageView     redIndicator;

  /**
   * Static and public, so every instance shares the shadow selection; both the shadow click and
   * setShadowImage set it.
   */
  public static boolean shadowSelected; //  调用后会记录

  private View       adjustButton;//调整
  private View       filterButton;//滤镜
  private View       templateButton;//模板
  private View       fontButton;//字体
  private View       shadowButton;//阴影
  private View       blurButton;//背景
  private BottomBarListener barListener;
  private View       diyStickerButton;//数字贴纸
  private View       stickerButton;//图片编辑贴纸
  private View       returnButton;
  private View       brushButton;







  private View       framerButton;//边框模版
  private View       selectIndicator1;
  private View       selectIndicator2;
  private View       selectIndicator3;
  private View       selectIndicator4;
  private View       selectIndicator5;
  private View       selectIndicator6;
  private View       selectIndicator7;
  private View       selectIndicator8;
  private View       selectIndicator9;
  private View       selectIndicator10;

  private View selectIndicator1Bottom;
  private View selectIndicator2Bottom;
  private View selectIndicator3Bottom;
  private View selectIndicator4Bottom;
  private View selectIndicator5Bottom;
  private View selectIndicator6Bottom;
  private View selectIndicator7Bottom;
  private View selectIndicator8Bottom;
  private View selectIndicator9Bottom;
  private View selectIndicator10Bottom;


  /**
   * Tracks the last applied lock, so setBgLock swaps listener and icon only when the value
   * changes; the blur listener is already attached at start.
   */
  private boolean           bgLocked;
  private boolean           shadowLocked;
  private HorizontalScrollView scrollView;
  /**
   * Created during construction, so posted runnables run on the thread that built the view,
   * normally the UI thread.
   */
  private Handler             handler=new Handler();


  /**
   * Values sent to BottomBarListener.onBarItemSelected; each button click sends one fixed value.
   */
  public enum BarItem {
    ADJUST, BLUR, FLITER,FONT,SCALE,TEMPLATE,STICKER,SHADOW,DIYSTICKER,BRUSH,RETURN,FRMAER
  }

  /**
   * Create a new instance of BottomBarView programmitically.
   *
   * @param context Context.
   */
  public BottomBarView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.pcb_view_bottom_bar, this, true);
    selectIndicator1 = findViewById(R.id.img_select_1);
    selectIndicator2 = findViewById(R.id.img_select_2);
    selectIndicator3 = findViewById(R.id.img_select_3);
    selectIndicator4 = findViewById(R.id.img_select_4);
    selectIndicator5 = findViewById(R.id.img_select_5);
    selectIndicator6 = findViewById(R.id.img_select_6);
    selectIndicator7 = findViewById(R.id.img_select_7);
    selectIndicator8 = findViewById(R.id.img_select_8);
    selectIndicator9 = findViewById(R.id.img_select_9);
    selectIndicator10 = findViewById(R.id.img_select_10);

    selectIndicator1Bottom = findViewById(R.id.img_select_1_bottom);
    selectIndicator2Bottom = findViewById(R.id.img_select_2_bottom);
    selectIndicator3Bottom = findViewById(R.id.img_select_3_bottom);
    selectIndicator4Bottom = findViewById(R.id.img_select_4_bottom);
    selectIndicator5Bottom = findViewById(R.id.img_select_5_bottom);
    selectIndicator6Bottom = findViewById(R.id.img_select_6_bottom);
    selectIndicator7Bottom = findViewById(R.id.img_select_7_bottom);
    selectIndicator8Bottom = findViewById(R.id.img_select_8_bottom);
    selectIndicator9Bottom = findViewById(R.id.img_select_9_bottom);
    selectIndicator10Bottom = findViewById(R.id.img_select_10_bottom);

    redIndicator= (ImageView) findViewById(R.id.showRed);

    adjustButton = findViewById(R.id.btn_adjust);
    // Marks the adjust button selected after notifying, and only when a listener exists.
    adjustButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        if (barListener != null) {
          resetSelection();
          barListener.onBarItemSelected(BarItem.ADJUST);

          adjustButton.setSelected(true);
          showIndicator(selectIndicator3);
        }
      }
    });
    blurButton = findViewById(R.id.btn_blur);
    blurButton.setOnClickListener(blurClickListener);

    //  滤镜 filter
    filterButton = findViewById(R.id.btn_filter);
    // Unlike adjust, filter flips its selected state on each click instead of forcing it on.
    filterButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        if (barListener != null) {
          resetSelection();
          showIndicator(selectIndicator4);
          barListener.onBarItemSelected(BarItem.FLITER);
          filterButton.setSelected(!filterButton.isSelected());
        }
      }
    });
    //数字贴纸
      diyStickerButton=findViewById(R.id.btn_number);
    // The number sticker, sticker, return, brush, framer and font buttons only forward their item
    // and leave selection state alone.
    diyStickerButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (barListener !=null){
          barListener.onBarItemSelected(BarItem.DIYSTICKER);
        }
      }
    });

    //图片编辑功能的贴纸
    stickerButton=findViewById(R.id.btn_sticker);
    stickerButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        if (barListener!=null){
          barListener.onBarItemSelected(BarItem.STICKER);
        }

      }
    });
    //返回
    returnButton=findViewById(R.id.btn_return);
    returnButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (barListener!=null){
          barListener.onBarItemSelected(BarItem.RETURN);
        }
      }
    });

    //  画笔工具
    brushButton=findViewById(R.id.btn_brush);
    brushButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (barListener!=null){
          barListener.onBarItemSelected(BarItem.BRUSH);
        }
      }
    });
    //边框
    framerButton=findViewById(R.id.btn_framer);
    framerButton.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (barListener!=null){
              barListener.onBarItemSelected(BarItem.FRMAER);
              showIndicator(selectIndicator10);
            }
          }
        }
    );




    //   模板工具
    templateButton = findViewById(R.id.btn_template);
    // Template also flips its selected state on each click, starting from the state left at the
    // end of initViews.
    templateButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        if (barListener != null) {
          resetSelection();
          showIndicator(selectIndicator1);

          barListener.onBarItemSelected(BarItem.TEMPLATE);
          templateButton.setSelected(!templateButton.isSelected());
        }
      }
    });
    // 初始化模板功能为选中状态
    templateButton.setSelected(true);

    //  添加字体工具
    fontButton=findViewById(R.id.btn_font);
    fontButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (barListener != null) {
          barListener.onBarItemSelected(BarItem.FONT);
        }
      }
    });

    shadowButton = findViewById(R.id.btn_shadow);
    // Shadow and blur use field listeners; setBgLock detaches and reattaches the blur one.
    shadowButton.setOnClickListener(shadowClickListener);
    blurImage = (ImageView) findViewById(R.id.btn_blur_img);
    shadowImage = (ImageView) findViewById(R.id.btn_shadow_img);
    View bottomRootLayout = findViewById(R.id.bottom_root_layout);
    // Above 480 dp the root layout is sized to the full screen width and scrollView stays null,
    // which skips the scroll in onSizeChanged.
    if (DensityUtil.getScreenWidthDp(getContext()) > 480) {
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(DensityUtil.getScreenWidthPx(getContext()),
              FrameLayout.LayoutParams.MATCH_PARENT);
      bottomRootLayout.setMinimumWidth(DensityUtil.getScreenWidthPx(getContext()));
      bottomRootLayout.setLayoutParams(params);
    } else {
      scrollView = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
    }
    resetSelection();
    templateButton.setSelected(!templateButton.isSelected());
  }

  private void showIndicator(View selectIndicator) {
  }

  private void resetSelection() {
  }

  private OnClickListener blurClickListener = new OnClickListener() {
    public void onClick(View v) {
      if (barListener != null) {
        barListener.onBarItemSelected(BarItem.BLUR);
      }

    }
  };

  /**
   * Sets the static flag to true and shows the selected shadow icon before notifying, so every
   * shadow click ends with the selected icon.
   */
  private OnClickListener shadowClickListener = new OnClickListener() {
    public void onClick(View v) {
      if (barListener != null) {
        resetSelection();
        shadowSelected = true;
        if (shadowSelected) {
          shadowImage.setImageResource(R.mipmap.img_shadow_selected);
        } else {
          shadowImage.setImageResource(R.mipmap.img_shadow);
        }

        barListener.onBarItemSelected(BarItem.SHADOW);
      }
    }
  };

     //底部功能接口回调
  public void setBottomBarListener(BottomBarListener listener) {
    this.barListener = listener;
  }

  /**
   * Runs the scroll only once per process and only with a scroll view. At 1000 ms it scrolls right
   * by 480 dp, and at 2300 ms it scrolls back by the same distance.
   */
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (firstLayout&&scrollView!=null) {
      firstLayout = false;
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // dpToPx makes the distance match the 480 dp width used in initViews.
          scrollView.smoothScrollBy(DensityUtil.dpToPx(getContext(), 480.0F),0);
        }
      },1000);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          scrollView.smoothScrollBy(-DensityUtil.dpToPx(getContext(), 480.0F),0);
        }
      },2300);

    }
  }

  /**
   * While locked, the blur button has no click listener, so taps send no BLUR item, and its icon
   * shows the invalid image; unlocking restores both.
   */
  public void setBgLock(boolean bgLock) {
    if (bgLocked != bgLock) {
      bgLocked = bgLock;
      if (bgLock) {
        blurButton.setOnClickListener(null);
        blurImage.setImageResource(R.mipmap.img_background_invalid);
      } else {
        blurButton.setOnClickListener(blurClickListener);
        blurImage.setImageResource(R.drawable.pcb_img_background);
      }
    }
  }

  /**
   * Only records the lock when it changes; no listener or icon is touched.
   */
  public void setShadowLock(boolean shadowLock) {
    if (shadowLocked != shadowLock) {
      shadowLocked = shadowLock;
      if (!shadowLock) {
        boolean shadow = shadowSelected;
      }
    }
  }

  /**
   * Sets the shadow icon and the shared shadowSelected flag together, without notifying the
   * listener.
   */
  public void setShadowImage(boolean isShadow) {
    if (isShadow) {
      shadowImage.setImageResource(R.mipmap.img_shadow_selected);
      shadowSelected = true;
    } else {
      shadowImage.setImageResource(R.mipmap.img_shadow);
      shadowSelected = false;
    }
  }

  /**
   * One callback serves all toolbar buttons; the BarItem says which one was pressed.
   */
  public interface BottomBarListener {
    void onBarItemSelected(BarItem item);
  }
}
