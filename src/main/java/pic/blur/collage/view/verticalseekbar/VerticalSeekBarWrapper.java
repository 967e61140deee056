/*
 * Hosts a single VerticalSeekBar as its first child and sizes, places and rotates it so that it
 * fills the wrapper's height inside the padding. onMeasure and onSizeChanged each branch on the
 * child's isRuntime() flag. When the flag is true, the child is measured as a horizontal bar whose
 * length is the inner height, and applyRotation then turns it with a view rotation plus a
 * translation. When the flag is false, the child keeps its own orientation; it is only stretched
 * to the inner height and centred horizontally. With no such child, every method falls back to
 * plain FrameLayout behaviour.
 */
package pic.blur.collage.view.verticalseekbar;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A wrapper view to contain the vertical {@code SeekBar}. It automatically rotates the child
 * seek bar and cares about the proper layout.
 */
public class VerticalSeekBarWrapper extends FrameLayout {

    public VerticalSeekBarWrapper(Context context) {
        this(context, null);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on each size change, so both paths recompute child specs, margins and rotation from the
     * new size. Each path makes the super call itself, after the child has been adjusted.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isChildVertical()) {
            layoutRotatedChild(w, h, oldw, oldh);
        } else {
            layoutUnrotatedChild(w, h, oldw, oldh);
        }
    }

    /**
     * Stretches an unrotated child to the inner height and centres it horizontally with a left
     * margin, keeping it at its natural width.
     */
    private void layoutUnrotatedChild(int w, int h, int oldw, int oldh) {
        VerticalSeekBar seekBarChild = getChildSeekBar();
        if (seekBarChild != null) {
            int leftPadding = getPaddingLeft();
            int rightPadding = getPaddingRight();
            int topPadding = getPaddingTop();
            int bottomPadding = getPaddingBottom();
            int horizontalPadding = leftPadding + rightPadding;
            int verticalPadding = topPadding + bottomPadding;

            // The cast needs FrameLayout.LayoutParams, which a child added to this FrameLayout
            // has. The height is clamped at zero, so padding larger than the view never gives a
            // negative size.
            LayoutParams layoutParams = (LayoutParams) seekBarChild.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = Math.max(0, h - verticalPadding);
            seekBarChild.setLayoutParams(layoutParams);
            // This unconstrained measure reads the child's natural width, which the margin below
            // uses.
            seekBarChild.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int seekBarChildWidth = seekBarChild.getMeasuredWidth();

            // The second measure pins the height exactly to the inner height and caps the width at
            // the inner width.
            seekBarChild.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - horizontalPadding),
                    MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - verticalPadding),
                            MeasureSpec.EXACTLY));

            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Centres the natural width in the inner width. For example, w 100, padding 10+10 and
            // a natural width of 20 give (80 - 20) / 2 = 30.
            layoutParams.leftMargin = (Math.max(0, w - horizontalPadding) - seekBarChildWidth) / 2;
            seekBarChild.setLayoutParams(layoutParams);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Measures the child as a horizontal bar before rotation: its width spec comes from the inner
     * height and its height spec from the inner width.
     */
    private void layoutRotatedChild(int w, int h, int oldw, int oldh) {
        VerticalSeekBar seekBarChild = getChildSeekBar();
        if (seekBarChild != null) {
            int leftPadding = getPaddingLeft();
            int rightPadding = getPaddingRight();
            int topPadding = getPaddingTop();
            int bottomPadding = getPaddingBottom();
            // the child is measured with swapped dimensions, since it gets rotated afterwards
            seekBarChild.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - (topPadding + bottomPadding)),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - (leftPadding + rightPadding)),
                            MeasureSpec.AT_MOST));
        }

        // Must run after the measure, because applyRotation reads the child's measured width and
        // height to compute its translations.
        applyRotation(w, h);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Derives the wrapper's size from the child when the width is not fixed. An EXACTLY width, or
     * no child, leaves measuring to FrameLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VerticalSeekBar seekBarChild = getChildSeekBar();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (seekBarChild == null || modeWidth == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();

            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, sizeWidth - horizontalPadding), modeWidth);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, sizeHeight - verticalPadding), modeHeight);

            int width;
            int height;

            // A rotated child gets swapped specs, and its measured results are swapped back. For
            // example, width AT_MOST 200, height EXACTLY 400 and 8 px padding on each side measure
            // it with EXACTLY 384 by AT_MOST 184. A 384 by 40 result then gives 40 + 16 = 56 wide
            // and 384 + 16 = 400 high.
            if (isChildVertical()) {
                seekBarChild.measure(childHeightSpec, childWidthSpec);
                width = seekBarChild.getMeasuredHeight();
                height = seekBarChild.getMeasuredWidth();
            } else {
                seekBarChild.measure(childWidthSpec, childHeightSpec);
                width = seekBarChild.getMeasuredWidth();
                height = seekBarChild.getMeasuredHeight();
            }
            width += horizontalPadding;
            height += verticalPadding;
            // resolveSizeAndState reconciles the padded size with the incoming specs, for example
            // by capping it at an AT_MOST limit.
            setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                    resolveSizeAndState(height, heightMeasureSpec, 0));
        }
    }

    /**
     * Reapplies the rotation with the current size, without waiting for a size change. It relies
     * on the child having already been measured.
     */
    void refreshLayout() {
        applyRotation(getWidth(), getHeight());
    }

    /**
     * Lays the child out as a bar whose length is the inner height, rotates it about its top edge,
     * and translates it back inside the wrapper. Angles other than 90 and 270 only update params
     * and pivot, leaving rotation and translation as they were.
     */
    private void applyRotation(int w, int h) {
        VerticalSeekBar seekBarChild = getChildSeekBar();
        if (seekBarChild == null) {
            return;
        }

        boolean isLayoutLtr = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;
        int rotationAngle = seekBarChild.getRotationAngle();
        // These sizes come from the last measure pass, not from the params set below.
        int seekBarChildMeasuredWidth = seekBarChild.getMeasuredWidth();
        int seekBarChildMeasuredHeight = seekBarChild.getMeasuredHeight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Offset that centres the bar's thickness (its measured height) in the inner width. For
        // example, an inner width of 100 and a thickness of 40 give 30.
        float seekBarChildX = (Math.max(0, w - (getPaddingLeft() + getPaddingRight()))
                - seekBarChildMeasuredHeight) * 0.5f;

        ViewGroup.LayoutParams seekBarChildLayoutParams = seekBarChild.getLayoutParams();
        seekBarChildLayoutParams.width = Math.max(0, h - verticalPadding);
        seekBarChildLayoutParams.height = LayoutParams.WRAP_CONTENT;
        seekBarChild.setLayoutParams(seekBarChildLayoutParams);

        // The pivot is the top-left corner for left-to-right layout and the top-right corner, at
        // the bar's length, for right-to-left layout.
        seekBarChild.setPivotX(isLayoutLtr ? 0 : Math.max(0, h - verticalPadding));
        seekBarChild.setPivotY(0);

        // A clockwise 90 degree turn about the top-left corner moves the bar to x between
        // -thickness and 0. In LTR it is therefore shifted right by the thickness plus the offset:
        // 40 + 30 = 70 places it at x 30 to 70.
        if (rotationAngle == 90) {
            seekBarChild.setRotation(90);
            if (isLayoutLtr) {
                seekBarChild.setTranslationX(seekBarChildMeasuredHeight + seekBarChildX);
                //noinspection SuspiciousNameCombination
                seekBarChild.setTranslationY(0);
            } else {
                seekBarChild.setTranslationX(-seekBarChildX);
                //noinspection SuspiciousNameCombination
                seekBarChild.setTranslationY(seekBarChildMeasuredWidth);
            }
        } else if (rotationAngle == 270) {
            // A 270 degree turn about the top-left corner moves the bar above the pivot. In LTR it
            // is therefore shifted down by its length (measured width) and right by the offset.
            // The RTL branches mirror these shifts.
            seekBarChild.setRotation(270);
            if (isLayoutLtr) {
                seekBarChild.setTranslationX(seekBarChildX);
                //noinspection SuspiciousNameCombination
                seekBarChild.setTranslationY(seekBarChildMeasuredWidth);
            } else {
                seekBarChild.setTranslationX(-(seekBarChildMeasuredHeight + seekBarChildX));
                //noinspection SuspiciousNameCombination
                seekBarChild.setTranslationY(0);
            }
        }
    }

    /**
     * Only the first child counts, and only if it is a VerticalSeekBar. Anything else yields null,
     * which disables the custom layout.
     */
    private VerticalSeekBar getChildSeekBar() {
        View view;
        if (getChildCount() > 0) {
            view = getChildAt(0);
        } else {
            view = null;
        }
        return view instanceof VerticalSeekBar ? (VerticalSeekBar) view : null;
    }

    /**
     * Selects the rotate-and-translate path. It is false when there is no child or when
     * isRuntime() is false.
     */
    private boolean isChildVertical() {
        VerticalSeekBar seekBarChild = getChildSeekBar();
        return seekBarChild != null && seekBarChild.isRuntime();
    }
}
