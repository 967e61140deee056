/*
 * Builds the single-picture button bar from the pcb_view_single_pic_bar layout and reports each
 * click as a SinglePicAction to one SinglePicListener. Construction inflates the layout and
 * chooses between a full-width fixed layout and a scrollable row by screen width. It then binds
 * the buttons with a touch effect, sets the label typeface, and registers one click handler per
 * button. Each handler forwards its action only when a listener is set. The flip and mirror
 * selected state is pushed in by the caller through two setters.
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

public class SinglePicBarView extends RelativeLayout {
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
    private SinglePicListener listener;
    private View cropButton;
    private HorizontalScrollView scrollView;
    /**
     * Belongs to the constructing thread's looper; used only to delay the two hint scrolls.
     */
    private Handler handler = new Handler();
    /**
     * Shared across all instances of this class; clearing it in one bar disables the hint for
     * every later one.
     */
    private static boolean needScrollHint = false;
    int index = 0;

    /**
     * The full set of actions; CROP through BREAK are sent by the handlers below, CIRCULAR by none
     * of them here.
     */
    public enum SinglePicAction {BREAK, REPLACE, FLIP, MIRROR, ROTATE, CIRCULAR, ZOOM_IN, ZOOM_OUT, TOP, BOTTOM, LEFT, RIGHT, FILTER, CROP}

    public interface SinglePicListener {
        void onAction(SinglePicAction action);
    }

    public SinglePicBarView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children become children of this bar, so ids resolve
        // against it.
        inflater.inflate(R.layout.pcb_view_single_pic_bar, this, true);

        // Above 540 by DensityUtil.getScreenWidth the row is forced to the screen's pixel width
        // and no scroll view is kept, so the hint cannot run; at 540 or below the scroll view is
        // stored for the hint.
        if (DensityUtil.getScreenWidth(getContext()) > 540) {
            View view = findViewById(R.id.single_pic_layout);
            view.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidthPx(getContext()), LayoutParams.MATCH_PARENT));
            view.setMinimumWidth(DensityUtil.getScreenWidthPx(getContext()));
        } else {
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        }

        // The button fields are null until this call, and the listener wiring below depends on
        // them.
        bindViews();
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.BREAK);
                }
            }
        });

        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.FILTER);
                }
            }
        });


        replaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.REPLACE);
                }
            }
        });

        // Flip and mirror buttons are not kept in fields; only their image views are touched
        // later, by the selection setters.
        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.FLIP);
                }
            }
        });

        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.MIRROR);
                }
            }
        });

        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.ROTATE);
                }
            }
        });

        zoomInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.ZOOM_IN);
                }
            }
        });
        zoomOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.ZOOM_OUT);
                }
            }
        });

        // Each direction handler forwards a single action per click and stores nothing here.
        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.TOP);
                }
            }
        });
        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.BOTTOM);
                }
            }
        });
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.LEFT);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.RIGHT);
                }
            }
        });
        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicAction.CROP);
                }
            }
        });
    }

    /**
     * Looks up the buttons and adds the alpha touch effect; a layout lacking one of these ids
     * leaves its field null and setupViews then throws on it.
     */
    private void bindViews() {
        hideButton = findViewById(R.id.btn_hide);
        replaceButton = findViewById(R.id.btn_replace);
        rotateButton = findViewById(R.id.btn_rotate);
        zoomInButton = findViewById(R.id.btn_zoom_in);
        zoomOutButton = findViewById(R.id.btn_zoom_out);
        // Here btn_shang is held as leftButton, btn_xia as rightButton, btn_zuo as topButton and
        // btn_you as bottomButton, and clicks follow the field, so btn_shang reports LEFT.
        leftButton = findViewById(R.id.btn_shang);
        rightButton = findViewById(R.id.btn_xia);
        topButton = findViewById(R.id.btn_zuo);
        bottomButton = findViewById(R.id.btn_you);
        adjustButton = findViewById(R.id.btn_adjust);
        cropButton = findViewById(R.id.btn_crop);

        TouchEffects.addAlphaTouchEffect(hideButton);
        TouchEffects.addAlphaTouchEffect(replaceButton);
        TouchEffects.addAlphaTouchEffect(rotateButton);
        TouchEffects.addAlphaTouchEffect(zoomInButton);
        TouchEffects.addAlphaTouchEffect(zoomOutButton);
        TouchEffects.addAlphaTouchEffect(leftButton);
        TouchEffects.addAlphaTouchEffect(rightButton);
        TouchEffects.addAlphaTouchEffect(topButton);
        TouchEffects.addAlphaTouchEffect(bottomButton);
        TouchEffects.addAlphaTouchEffect(adjustButton);

        // Called after inflation so every label in the bar gets the shared typeface.
        settexttype(this);

    }

    /**
     * Depth-first pass over the tree: nested TextViews get the typeface plus one line with an end
     * ellipsis, while a TextView passed as the root only gets the typeface. Null input returns
     * immediately.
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
                    // Recurses into nested groups; leaf views other than TextViews are left
                    // unchanged.
                    settexttype(child);
                }
                index++;
            }
        }
    }

    /**
     * Fires at most once per process because of the static flag. The forward and back scrolls are
     * both 388 dp in pixels, posted at 1000 ms and 2300 ms.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scroll the bar forth and back once to hint that it can be scrolled.
        if (needScrollHint && scrollView != null) {
            // Reset before posting so another size change cannot schedule a second hint.
            needScrollHint = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(DensityUtil.dip2px(getContext(), 388f), 0);
                }
            }, 1000);


            // Scrolls back by the same distance 1300 ms after the forward scroll starts, returning
            // a bar that started at the left edge to that edge.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(-DensityUtil.dip2px(getContext(), 388f), 0);
                }
            }, 2300);
        }
    }

    /**
     * Holds one listener at a time; a later call replaces it, and null silences the bar.
     */
    public void setSinglePicListener(SinglePicListener singlePicListener2) {
        this.listener = singlePicListener2;
    }

    /**
     * Toggles only the mirror image's selected flag; no action is sent.
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    /**
     * Toggles only the flip image's selected flag; no action is sent.
     */
    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }
}
