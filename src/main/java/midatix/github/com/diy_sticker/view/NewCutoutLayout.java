/*
 * Hosts an image view and a cutout overlay stacked at the same place, sized to the area the image
 * actually covers on screen. Every touch on the layout is taken here and handed to both children,
 * so the overlay and the image react to the same gesture. After a bitmap is set, a delayed step
 * resizes both children to the displayed image and gives the overlay the offset that centering
 * adds. The cut-out result is then built from the image view's bitmap, matrix and points, and the
 * overlay's path is kept for later reads.
 */
package midatix.github.com.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import photoeditor.collagemaker.blur.R;

public class NewCutoutLayout extends FrameLayout {
    private CutoutView cutoutView;
    private BaseMatrixImageView imageView;
    private ProgressBar progressBar;
    private View progressBackground;
    /**
     * Measured size of the image view, taken once on its first layout pass.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Size of the image as shown on screen, set by updateLayout; it falls back to this layout's
     * own size when there is no drawable.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Only set when getResultBitmap builds a real cutout, so getPath returns null before that.
     */
    private Path path;


    public Path getPath(){
        return  path;
    }

    public NewCutoutLayout(Context context) {
        this(context, null);
    }

    public NewCutoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCutoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_ds_layout_cutout, this, true);
        imageView = (BaseMatrixImageView) findViewById(R.id.img_edit);
        cutoutView = (CutoutView) findViewById(R.id.cutout_view);
        progressBar = (ProgressBar) findViewById(org.filterlib.R.id.progressBar);
        progressBackground = findViewById(R.id.bg_progressbar);
        // The listener removes itself after one run, so the size is read only from the first
        // layout.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measuredWidth = imageView.getMeasuredWidth();
                measuredHeight = imageView.getMeasuredHeight();
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }
    /**
     * Passes the overlay's position in the window to the overlay, so this must be called after the
     * layout has been placed on screen.
     */
    public void setLocationParam(Activity activity){
       cutoutView.setActivityAndLocation(activity,getLocation());

    }
    // all touches are handled by this layout itself
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Calls super so that interception and onTouchEvent run, then returns true so that the rest of
     * the gesture keeps being delivered here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes first to the overlay, which is given the image view, and then to the
        // image view, which is given the overlay.
        cutoutView.dispatchTouch(event, imageView);
        imageView.handleTouchEvent(event,cutoutView);
        return true;
    }

    public void setEditBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // once the bitmap is in and laid out, fit the views to it and pass the centering offset on
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLayout();
                // If the image fills the full height, the blank space is on the sides, so only an
                // x offset applies. For example, a 1000x2000 bitmap scaled by 0.75 in a 1080x1500
                // layout shows as 750x1500, giving an offset of (1080-750)/2 = 165.
                if (getHeight()==viewHeight){
                    cutoutView.setOffset(true, (getWidth() - viewWidth ) / 2f, 0);
                }else
                {
                    // Otherwise the image fills the width, and the blank space is split between
                    // the top and bottom.
                    cutoutView.setOffset(false, 0, (getHeight() - viewHeight) / 2f);
                }
            }

        }, 300);
    }
    public void setIsDiy(Boolean bDiy){
        imageView.setIsDiy(bDiy);

    }
    public void setMaskBitmap(Bitmap bitmap) {
        cutoutView.setMaskBitmap(bitmap);
    }

    public void setDraw(boolean enable) {
        cutoutView.setDraw(enable);
    }

    public Bitmap getResultBitmap() {
        Bitmap bitmap;
        // Needs a bitmap that is not recycled and an image view that has been laid out with a
        // nonzero size. Otherwise it returns a blank 20x20 bitmap and leaves path unchanged.
        if (imageView.getMbitmap() != null && imageView.getWidth() > 0 && imageView.getHeight() > 0 && !
                imageView.getMbitmap().isRecycled()) {
            bitmap=    cutoutView.createCutoutBitmap(imageView.getMbitmap(), imageView.getBaseMatrix(), imageView.getNewmaxPoints(),
                    imageView.getWidth(), imageView.getHeight ());
                     path =cutoutView.getPath();

        }  else{
            bitmap=Bitmap.createBitmap(20,20, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }



    /**
     * True once the overlay's path has content.
     */
    public Boolean isCutoutReady() {
        return !cutoutView.isEmptyPath();
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener pointerMoveListener) {
        if (cutoutView != null) {
            cutoutView.setOnPointerMoveListener(pointerMoveListener);
        }
    }
    public void selectShape(int shapeIndex, Boolean offset) {
        cutoutView.setShape(shapeIndex, offset);
    }

    public void reset(){
       cutoutView.clearCutout();
    }

    /**
     * Displayed size equals the drawable's bounds times the matrix scale. For example, 1000x2000
     * bounds at a scale of 0.75 give 750x1500. Both children then get these centered params, so
     * their origins match.
     */
    private void updateLayout() {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        if (imageView != null && imageView.getDrawable() != null) {
            int bitmapWidth = imageView.getDrawable().getBounds().width();
            int bitmapHeight = imageView.getDrawable().getBounds().height();
            float[] values = new float[10];
            imageView.getImageMatrix().getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            viewWidth = Math.round(bitmapWidth * scaleX);
            viewHeight = Math.round(bitmapHeight * scaleY);
        }
        LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
        layoutParams.gravity = Gravity.CENTER;

        cutoutView.setLayoutParams(layoutParams);
        imageView.setLayoutParams(layoutParams);
    }
    /**
     * Returns the overlay's x and y in window coordinates.
     */
    public int[] getLocation(){
        int []val =new int[2];
        cutoutView.getLocationInWindow(val);
        return  val;

    }
}
