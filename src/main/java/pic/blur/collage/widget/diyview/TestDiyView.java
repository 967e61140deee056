/*
 * Lays out sticker views over a background and tracks which one is selected. addItem builds a
 * DiyItem sized from a target length, places it by margins and hooks its select and click
 * callbacks; selecting one item deselects the rest, and the layout then draws a white border
 * around the selected item. setUriList loads image Uris one after another through UriBitmapTask,
 * each finished load starting the next and adding an ImageItem to cropResults. A touch that
 * reaches the layout itself, outside any item, clears the selection.
 */
package pic.blur.collage.widget.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import org.fenlavo.lib.bitmap.OnBitmapCropListener;
import org.fenlavo.lib.bitmap.UriBitmapTask;
import org.fenlavo.collagelib.core.ImageItem;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;

public class TestDiyView extends RelativeLayout {
    private DiyItem selectedItem;
    private Random random;
    private ArrayList<DiyItem> items = new ArrayList<>();
    Paint borderPaint;
    /**
     * Base delay handed to each UriBitmapTask, chosen when loading index 0.
     */
    int cropDelay = 0;
    private float borderPadding;
    private ArrayList<Uri> uris;
    /**
     * Loaded images in load order, rebuilt for each new Uri list.
     */
    private ArrayList<ImageItem> cropResults;


    public TestDiyView(Context context) {
        super(context);
        init();
    }

    public TestDiyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        random = new Random();
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(PicCollageApplication.size1 * 3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPadding = PicCollageApplication.size1 * 3;
        // A layout skips its own onDraw unless told otherwise; this one draws the border.
        setWillNotDraw(false);
    }

    public void setUriList(ArrayList<Uri> uriList) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        // A new list of the same non-zero length as the current one is treated as already loaded
        // and ignored.
        if (uris != null && uris.size() == uriList.size() && !(uris.size() == 0)) {
            return;
        }
        // The copy keeps later changes to the caller's list out of this load, and the new
        // reference marks older load chains as stale.
        uris = (ArrayList<Uri>) uriList.clone();
        if (cropResults == null) {
            cropResults = new ArrayList<>();
        } else {
            cropResults.clear();
        }
        loadUri(0);
    }

    public void loadUri(final int index) {
        // 调用这个方法进行重新布局
        requestLayout();

        if (index >= uris.size()) {
            invalidate();
            return;
        }
        //第一次加载时，高内存手机cropDelay = 1500，低则1200
        if (index == 0) {
            if (PicCollageApplication.highMemoryDevice) {
                cropDelay = 1500;
            } else {
                cropDelay = 1200;
            }
        }

        // Lists longer than six shorten the delay by 50 per extra Uri: ten Uris on a high-memory
        // device give 1500 - 4 x 50 = 1300.
        int loadDelayIncrease = Math.max(uris.size() - 6, 0);
        // Captured so the callback can tell whether setUriList swapped in a new list meanwhile.
        final ArrayList<Uri> loadingUris = uris;
        UriBitmapTask task = new UriBitmapTask();
        task.setSource(getContext(), uris.get(index), cropDelay - loadDelayIncrease * 50);
        task.setOnBitmapCropListener(new OnBitmapCropListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // A newer list replaced this one while it loaded: its chain stops here.
                if (loadingUris != uris) {
                    return;
                }
                placeItemAt(bitmap, uris.get(index), index);
                // collect crop results
                if (cropResults == null) {
                    cropResults = new ArrayList<>();
                }
                cropResults.add(new ImageItem(uris.get(index),bitmap,index));
                //下一张图片
                loadUri(index + 1);
            }
        });
        task.startLoading();
    }

    //在指定位置放置item
    private void placeItemAt(Bitmap bitmap, Uri uri, int index) {

    }
    public void addItem(Bitmap bitmap, float x, float y,float rotation, Uri uri, float stickerLength) {
        final DiyItem item = new DiyItem(getContext());
        item.setBitmap(bitmap);
        item.setUri(uri);
        item.setSelected(true);
        // The given point becomes the top-left margin by subtracting the bitmap's width and
        // height.
        x = x - bitmap.getWidth();
        y = y - bitmap.getHeight();
        float w1 = stickerLength / Math.max(bitmap.getHeight(), bitmap.getWidth());
        // w2 reduces to stickerLength / sqrt(width x height), so the scaled bitmap's area equals
        // stickerLength squared, and the view is twice that in each direction: a 200x100 bitmap
        // with length 100 gives w1 0.5, w2 0.707 and a 282x140 view.
        float w2 = w1 * (float) Math.sqrt(stickerLength * stickerLength / (bitmap.getHeight() * w1 * bitmap.getWidth() * w1));
        LayoutParams layoutParams = new LayoutParams((int) (bitmap.getWidth() * w2) * 2, (int) (w2 * bitmap.getHeight()) * 2);
        layoutParams.setMargins((int) x, (int) y, 0, 0);
        // Must come before fitBitmap and before any touch, as DiyItem reads these params in both.
        item.setLayoutParams(layoutParams);
        //设置View图片的旋转角度。
        item.setRotation(rotation);
        item.fitBitmap();
        addView(item);
        item.setItemClick(new DiyItem.DiyItemClickListener() {
            @Override
            public void onItemClick() {
                final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.adddiyimg);
                //动画结束后控件不停留在动画播放结束后的状态
                animation.setFillAfter(false);
                item.startAnimation(animation);
                // A click also raises the item above its siblings.
                bringChildToFront(item);
            }
        });
        items.add(item);
        item.setDiyTouch(new DiyItemSelectListener() {
            @Override
            public void onSelect(DiyItem item) {
                // This parameter shadows the outer item; it is the pressed view.
                selectedItem = item;
                deselectOthers();
            }
        });
    }
    /**
     * Clears the handles on each item except selectedItem and redraws the border; with
     * selectedItem null every item is cleared.
     */
    private void deselectOthers() {
        for (DiyItem item : items) {
            if (item != selectedItem) {
                item.setIsselect(false);
            }
        }
        invalidate();
    }

    public void clearSelection(){
        selectedItem = null;
        deselectOthers();
    }

    public DiyItem getSelitem() {
        return selectedItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DiyItem consumes its own touches, so only touches elsewhere arrive here.
        clearSelection();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedItem != null) {
            canvas.save();
            // The right edge uses width times scaleX from the left, so left 50, width 100, scaleX
            // 1.5 and padding 3 span 47 to 203; top and bottom use the unscaled bounds.
            RectF rect = new RectF(selectedItem.getLeft() - borderPadding, selectedItem.getTop() - borderPadding, selectedItem.getLeft() + selectedItem.getWidth() * selectedItem.getScaleX() + borderPadding, selectedItem.getBottom() + borderPadding);
            Path path = new Path();
            path.addRect(rect, Path.Direction.CCW);
            canvas.drawRect(rect, borderPaint);
            canvas.restore();
        }
    }
}
