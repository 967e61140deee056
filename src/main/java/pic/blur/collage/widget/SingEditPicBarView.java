/*
 * Builds a one-row bar of picture-editing buttons from the pcb_view_single_edit_pic_bar layout and
 * turns each button click into an EditBarAction sent to one listener. The constructor inflates the
 * layout, then picks either a fixed full-width layout or a horizontal scroll view from the screen
 * width. It then looks up the buttons, adds an alpha touch effect, applies the shared typeface to
 * the labels and wires the click handlers. Every handler checks for a null listener, so clicks
 * before setSinglePicListener is called are dropped. The mirror and flip highlight is set from
 * outside and is not changed by the clicks themselves.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.newpkg.helper.TouchEffects;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;

public class SingEditPicBarView extends RelativeLayout {
    private View hideButton;
    private View replaceButton;
    private View rotateButton;
    private View zoomInButton;
    private View zoomOutButton;
    private View leftButton;
    private View rightButton;
    private View topButton;
    private View bottomButton;
    private View adjustButton;
    private EditBarListener listener;
    private View cropButton;
    private HorizontalScrollView scrollView;
    /**
     * Created along with the view, so it posts to the looper of the thread that constructs the
     * bar; the two delayed scrolls of the hint run through it.
     */
    private Handler handler = new Handler();
    /**
     * Static, so one flag is shared by every instance of this class in the process: once any
     * instance clears it, no later instance runs the hint.
     */
    private static boolean needScrollHint = false;
    int index = 0;

    /**
     * Lists every action a bar can report; the click handlers in this class send all of them
     * except CIRCULAR.
     */
    public enum EditBarAction {BREAK, REPLACE, FLIP, MIRROR, ROTATE, CIRCULAR, ZOOM_IN, ZOOM_OUT, TOP, BOTTOM, LEFT, RIGHT, FILTER, CROP}

    public interface EditBarListener {
        void onAction(EditBarAction action);
    }

    public SingEditPicBarView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children directly to this view, so the findViewById calls below
        // search this bar's own subtree.
        inflater.inflate(R.layout.pcb_view_single_edit_pic_bar, this, true);

        // On screens wider than 540 by DensityUtil.getScreenWidth, the inner layout is stretched
        // to the full pixel width and scrollView stays null, which also turns off the scroll hint;
        // on narrower screens the scroll view is kept so the hint can move it.
        if (DensityUtil.getScreenWidth(getContext()) > 540) {
            View view = findViewById(R.id.single_pic_layout);
            view.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidthPx(getContext()), LayoutParams.MATCH_PARENT));
            view.setMinimumWidth(DensityUtil.getScreenWidthPx(getContext()));
        } else {
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        }

        // Must run before the listeners are set, because it fills the button fields that the
        // setOnClickListener calls below dereference.
        bindViews();
        // The hide button reports BREAK.
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.BREAK);
                }
            }
        });

        // The adjust button reports FILTER.
        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.FILTER);
                }
            }
        });


        replaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.REPLACE);
                }
            }
        });

        // Flip and mirror are looked up by id here rather than held in fields; their selected look
        // lives on separate image views driven by setFlipSelected and setMirrorSelected.
        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.FLIP);
                }
            }
        });

        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.MIRROR);
                }
            }
        });

        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.ROTATE);
                }
            }
        });

        zoomInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.ZOOM_IN);
                }
            }
        });
        zoomOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.ZOOM_OUT);
                }
            }
        });

        // Each direction button only forwards its action; this view keeps no position state of its
        // own.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.LEFT);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.RIGHT);
                }
            }
        });
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.TOP);
                }
            }
        });
        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.BOTTOM);
                }
            }
        });
        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(EditBarAction.CROP);
                }
            }
        });
    }

    /**
     * Looks up each button by id and gives it the alpha touch effect; an id missing from the
     * layout would leave a field null and make setupViews throw when it sets that button's
     * listener.
     */
    private void bindViews() {
        hideButton = findViewById(R.id.btn_hide);
        replaceButton = findViewById(R.id.btn_replace);
        rotateButton = findViewById(R.id.btn_rotate);
        zoomInButton = findViewById(R.id.btn_zoom_in);
        zoomOutButton = findViewById(R.id.btn_zoom_out);
        // The direction fields take btn_shang, btn_xia, btn_zuo and btn_you as top, bottom, left
        // and right, in that order.
        topButton = findViewById(R.id.btn_shang);
        bottomButton = findViewById(R.id.btn_xia);
        leftButton = findViewById(R.id.btn_zuo);
        rightButton = findViewById(R.id.btn_you);
        adjustButton = findViewById(R.id.btn_adjust);
        cropButton = findViewById(R.id.btn_crop);

        TouchEffects.addAlphaTouchEffect(hideButton);
        TouchEffects.addAlphaTouchEffect(replaceButton);
        TouchEffects.addAlphaTouchEffect(rotateButton);
        TouchEffects.addAlphaTouchEffect(zoomInButton);
        TouchEffects.addAlphaTouchEffect(zoomOutButton);
        TouchEffects.addAlphaTouchEffect(topButton);
        TouchEffects.addAlphaTouchEffect(bottomButton);
        TouchEffects.addAlphaTouchEffect(leftButton);
        TouchEffects.addAlphaTouchEffect(rightButton);
        TouchEffects.addAlphaTouchEffect(adjustButton);
        TouchEffects.addAlphaTouchEffect(cropButton);

        // Runs after inflation so the typeface reaches every label already in the bar.
        settexttype(this);
    }

    /**
     * Walks the view tree depth first. A TextView passed in directly only gets the typeface, while
     * TextViews found as children also get a single line with end ellipsizing, so long labels are
     * cut rather than wrapped. A null view returns at once.
     */
    public void settexttype(View v) {
        if (v == null) return;

        if (v instanceof TextView) {
            ((TextView) v).setTypeface(PicCollageApplication.gothamTypeface);
        } else if (v instanceof ViewGroup) {
            int index = 0;
            while (index < ((ViewGroup) v).getChildCount()) {
                View child = ((ViewGroup) v).getChildAt(index);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(PicCollageApplication.gothamTypeface);
                    ((TextView) child).setMaxLines(1);
                    ((TextView) child).setEllipsize(TextUtils.TruncateAt.END);
                } else if (child instanceof ViewGroup) {
                    // Nested groups are handled by recursion, which stops at a group whose
                    // children are all leaves.
                    settexttype(child);
                }
                index++;
            }
        }
    }

    /**
     * Runs on every size change, but the static flag limits the hint to one run. Both scrolls move
     * 388 dp converted to pixels, so a bar that starts at the left edge ends back there even if
     * the forward scroll is clamped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scroll the bar forth and back once to hint that it can be scrolled.
        if (needScrollHint && scrollView != null) {
            // Cleared before posting so a second size change before the runnables fire does not
            // queue another pair.
            needScrollHint = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(DensityUtil.dip2px(getContext(), 388f), 0);
                }
            }, 1000);
            // Fires 2300 ms after the size change, 1300 ms after the forward scroll, which leaves
            // time for that animation before reversing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(-DensityUtil.dip2px(getContext(), 388f), 0);
                }
            }, 2300);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the bar ignore clicks.
     */
    public void setSinglePicListener(EditBarListener singlePicListener2) {
        this.listener = singlePicListener2;
    }

    /**
     * Only changes the selected flag of the mirror image view and does not notify the listener.
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    /**
     * Same as the mirror setter, for the flip image view.
     */
    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }
}
