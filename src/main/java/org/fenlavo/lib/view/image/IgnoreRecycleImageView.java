/*
 * An ImageView that swallows any Throwable raised while the standard ImageView draws, so a failed
 * frame leaves the view unpainted for that pass instead of letting the error escape the draw call.
 * Construction and bitmap setting behave as they do in ImageView.
 */
package org.fenlavo.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IgnoreRecycleImageView extends ImageView {
    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable throwable) {
            // drawing failures (e.g. a recycled bitmap) are ignored
        }
    }
}
