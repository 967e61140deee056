/*
 * Hosts an image view and a cutout overlay in one inflated layout, feeding the overlay the bitmap
 * to edit, masks and shapes, and reading back the cut result. setEditBitmap shows the bitmap, then
 * after a delay resizes both child views to the image's on-screen size and tells the overlay how
 * far the image sits from the layout's edges. getResultBitmap hands the current bitmap plus the
 * image view's matrix and size to the overlay, and keeps the path the overlay used. Most other
 * methods forward straight to the overlay.
 */
package org.fenlavo.newpkg.cutout.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.fenlavo.newpkg.cutout.view.CutoutView;

import photoeditor.collagemaker.blur.R;

public class CutoutLayout extends FrameLayout {


    private ImageView imageView;
    private CutoutView cutoutView;
    private View progressBackground;
    private ProgressBar progressBar;
    /**
     * Bitmap currently shown; this layout recycles it when a new one is set.
     */
    private Bitmap editBitmap;
    /**
     * Displayed image size in pixels after updateLayoutSize, or this layout's own size when no
     * drawable is set yet; public so callers can read it.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Path copied from the overlay by the last getResultBitmap call made with a bitmap set; stays
     * null until such a call.
     */
    private Path path;

    public Path getPath() {
        return path;
    }

    public CutoutLayout(@NonNull Context context) {
        this(context, null);
    }

    public CutoutLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.pcb_layout_cutout, this, true);
        imageView = (ImageView)findViewById(R.id.img_edit);
        cutoutView = (CutoutView)findViewById(R.id.cutout_view);
        progressBar = (ProgressBar) findViewById(org.filterlib.R.id.progressBar);
        progressBackground = findViewById(R.id.bg_progressbar);
    }

    /**
     * Passes the host activity plus the overlay's window position as read at call time, so the
     * position reflects the layout as it stands when this is called.
     */
    public void setLocationParam(Activity activity) {
        cutoutView.setHostActivity(activity, getLocation());
    }

    /**
     * The previous bitmap is recycled before the new one is stored, so callers must not keep using
     * a bitmap once they have replaced it here.
     */
    public void setEditBitmap(final Bitmap bitmap) {

        if (this.editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
            this.editBitmap = null;
        }

        this.editBitmap = bitmap;
        imageView.setImageBitmap(this.editBitmap);
        // Layout runs 300 ms after each new bitmap, so the view and image matrix are likely sized
        // for it by then; if not, widths read as zero and the offsets come out wrong.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLayoutSize();
                // Equal heights mean the scaled image spans the full height, so the spare room is
                // left and right. Example: a 1080-wide layout showing a 900-wide image gives an x
                // offset of (1080 - 900) / 2 = 90.
                if (getHeight() == viewHeight) {
                    // image fills the height: offset horizontally
                    cutoutView.setOffset(true, (getWidth() - viewWidth) / 2f, 0);
                } else {
                    // Otherwise the image spans the width and the spare room is above and below; a
                    // layout 1200 high showing an image 1000 high gives a y offset of 100.
                    cutoutView.setOffset(false, 0, (getHeight() - viewHeight) / 2f);
                }
            }
        }, 300L);
    }


    public void setMaskBitmap(Bitmap maskBitmap) {
        cutoutView.setMaskBitmap(maskBitmap);
    }

    public void setCutoutBitmap(Bitmap cutoutBitmap, int iconId) {
        cutoutView.setMaskBitmapWithShape(cutoutBitmap, iconId);
    }

    public void setDraw(boolean isDraw) {
        cutoutView.setDraw(isDraw);
    }

    /**
     * With no bitmap set, returns a blank 20 by 20 ARGB_8888 bitmap and leaves path unchanged.
     */
    public Bitmap getResultBitmap() {
        Bitmap bitmap;
        if (this.editBitmap == null) {
            bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = cutoutView.applyCutout(this.editBitmap, imageView.getImageMatrix(), imageView.getWidth(), imageView.getHeight());
            path = cutoutView.getPath();
        }
        return bitmap;
    }

    /**
     * Finds the drawable's drawn size by multiplying its bounds by the image matrix scale, then
     * sizes both children to it and centres them. Example: a 2000 by 1000 drawable at scale 0.54
     * becomes 1080 by 540. With no drawable, both children take this layout's full size.
     */
    private void updateLayoutSize() {
        viewWidth = getWidth();
        viewHeight = getHeight();

        if (imageView != null && imageView.getDrawable() != null) {
            int imageWidth = imageView.getDrawable().getBounds().width();
            int imageHeight = imageView.getDrawable().getBounds().height();

            float[] values = new float[10];
            imageView.getImageMatrix().getValues(values);
            float xScale = values[Matrix.MSCALE_X];
            float yScale = values[Matrix.MSCALE_Y];

            viewWidth = (int) (imageWidth * xScale);
            viewHeight = (int) (imageHeight * yScale);
        }
        FrameLayout.LayoutParams params = new LayoutParams(viewWidth, viewHeight);

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        cutoutView.setLayoutParams(params);
        imageView.setLayoutParams(params);
    }

    public int[] getLocation() {
        int[] location = new int[2];
        cutoutView.getLocationInWindow(location);
        return location;
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
        if (cutoutView != null) {
            cutoutView.setOnPointerMoveListener(listener);
        }
    }

    /**
     * Reports true when the overlay is missing; otherwise asks the overlay whether it holds
     * content.
     */
    public boolean isCutoutReady() {
        return cutoutView != null ? cutoutView.hasContent() : true;
    }
}
