/*
 * A reduced single-picture bar inflated from pcb_view_single_pic_bar_diy that reuses
 * SinglePicBarView's listener type and action enum. It wires only hide, adjust, flip, mirror and
 * crop, which send BREAK, FILTER, FLIP, MIRROR and CROP. As in the larger bar, screen width
 * decides between a full-width layout and a scroll view, labels get the shared typeface, and
 * clicks are dropped until a listener is set. There is no scroll hint here.
 */
package pic.blur.collage.widget;

import android.content.Context;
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

public class SinglePicBarView_Diy extends RelativeLayout {
    private View hideButton;
    private View adjustButton;
    /**
     * Typed to SinglePicBarView's interface, so one listener object can serve both bars.
     */
    private SinglePicBarView.SinglePicListener listener;
    private View cropButton;
    private HorizontalScrollView scrollView;

    public SinglePicBarView_Diy(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_view_single_pic_bar_diy, this, true);

        // Wider than 540 by DensityUtil.getScreenWidth, the inner layout is sized to the screen's
        // pixel width; otherwise the scroll view is looked up and held.
        if (DensityUtil.getScreenWidth(getContext()) > 540) {
            View view = findViewById(R.id.single_pic_layout);
            view.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidthPx(getContext()), LayoutParams.MATCH_PARENT));
            view.setMinimumWidth(DensityUtil.getScreenWidthPx(getContext()));
        } else {
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        }

        // Fills the button fields that the click wiring below dereferences.
        bindViews();
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicBarView.SinglePicAction.BREAK);
                }
            }
        });

        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicBarView.SinglePicAction.FILTER);
                }
            }
        });


        // Flip and mirror are found by id directly; their highlight sits on separate image views
        // handled by the setters.
        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicBarView.SinglePicAction.FLIP);
                }
            }
        });

        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicBarView.SinglePicAction.MIRROR);
                }
            }
        });

        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAction(SinglePicBarView.SinglePicAction.CROP);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null makes the bar ignore clicks.
     */
    public void setSinglePicListener(SinglePicBarView.SinglePicListener singlePicListener2) {
        this.listener = singlePicListener2;
    }

    /**
     * Binds the three stored buttons and adds the alpha touch effect to them; a missing id would
     * leave a null field that setupViews then uses.
     */
    private void bindViews() {
        hideButton = findViewById(R.id.btn_hide);
        adjustButton = findViewById(R.id.btn_adjust);
        cropButton = findViewById(R.id.btn_crop);
        TouchEffects.addAlphaTouchEffect(adjustButton);
        TouchEffects.addAlphaTouchEffect(cropButton);
        TouchEffects.addAlphaTouchEffect(hideButton);

        // Applied after inflation so all labels get the typeface.
        settexttype(this);

    }

    /**
     * Recursively sets the typeface on every TextView in the tree; unlike the larger bars it
     * leaves line count and ellipsizing alone. Null returns at once.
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
                } else if (child instanceof ViewGroup) {
                    settexttype(child);
                }
                index++;
            }
        }
    }

    /**
     * Sets only the mirror image's selected flag; the listener is not called.
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }
}
