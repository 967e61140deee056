/*
 * Keeps an activity's content sized to the part of the window that stays visible, so the layout
 * shrinks when something such as the soft keyboard covers it. On each global layout pass it
 * measures the visible frame height, and on a change it rewrites the content child's LayoutParams
 * height and requests a new layout.
 */
package org.fenlavo.lib.instatextview.textview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.fenlavo.lib.log.DebugLog;

public class SoftKeyboardResizer {

    /**
     * Starts at 0, so the first layout pass always resizes.
     */
    private int usableHeightPrevious;

    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    /**
     * Adds keyboard resizing logic to an activity.
     */
    public static void attach(Activity activity) {
        // Only the registered listener keeps the instance reachable. Call this after the content
        // view is set, since it reads the first child of android.R.id.content and casts its params
        // to FrameLayout.LayoutParams.
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeContent();
            }
        });

        this.contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void possiblyResizeContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != this.usableHeightPrevious) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the root height counts as covered: with root 1920
            // and visible 1100, the difference is 820, which exceeds 480, so the height becomes
            // 1100.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // Keyboard is probably visible.
                contentParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // Keyboard is probably not visible.
                contentParams.height = usableHeightSansKeyboard;
            }
            this.contentView.requestLayout();
            this.usableHeightPrevious = usableHeightNow;

            DebugLog.log("Test", "usableHeightPrevious:" + usableHeightPrevious);
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
