/*
 * Builds a tall strip of images from a list of content URIs, each scaled to one common width and
 * stacked top to bottom. setUriList first reads each image's bounds, swaps them for its EXIF
 * rotation, turns them into a height at viewWidth and sizes the layout to the sum. It then loads
 * the bitmaps one at a time, each load starting in the previous one's callback, and calls the
 * LoadListener when the last one is done. Each ImageItem stores that height as its scale, which
 * onDraw, refreshHeight and toggleSpaced convert to the real width. Spaced mode insets each image
 * by a margin of width / 120 and puts margins between the images.
 */
package pic.blur.collage.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.fenlavo.collagelib.core.ImageItem;
import org.fenlavo.lib.bitmap.OnBitmapCropListener;
import org.fenlavo.lib.bitmap.UriBitmapTask;
import org.fenlavo.lib.util.DensityUtil;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.utils.FileUtils;

public class LongPicView extends RelativeLayout {
    private ArrayList<Uri> uriList;
    private ArrayList<ImageItem> bitmaps;
    private LoadListener loadListener;
    private boolean spaced = false;
    /**
     * Lower bound on the size passed to each bitmap load; high-memory devices raise it to 1500 in
     * initDefaults.
     */
    private int maxSize = 1200;
    /**
     * Reference width in pixels that every stored image height is measured against; 0 means it has
     * not been computed yet.
     */
    float viewWidth = 0;
    /**
     * Heights at viewWidth, indexed like uriList; entries whose image could not be measured stay
     * 0.
     */
    float imageHeights[];

    /**
     * This constructor skips initDefaults, so viewWidth is computed later in measureImages and
     * maxSize keeps 1200.
     */
    public LongPicView(Context context) {
        super(context);

    }

    public LongPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();

    }

    public LongPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();

    }

    private void initDefaults() {
        if (PicCollageApplication.highMemoryDevice)
            maxSize = 1500;

        if (viewWidth == 0)
            viewWidth = DensityUtil.getScreenWidthPx(getContext()) - PicCollageApplication.size1 * 50;
    }


    /**
     * The view must already have layout params, since measureImages may write to them; the load
     * chain then starts at index 0.
     */
    public void setUriList(ArrayList<Uri> list) {
        this.uriList = list;

        measureImages();
        setImgaes(0);
    }


    public void setLoad(LoadListener load) {
        this.loadListener = load;
    }


    private void measureImages() {
        if (viewWidth == 0)
            viewWidth = DensityUtil.getScreenWidthPx(getContext()) - PicCollageApplication.size1 * 50;
        ArrayList<Float> list = new ArrayList<>(uriList.size());
        imageHeights = new float[uriList.size()];
        float allHeight = 0;
        int count = 0;
        // count advances for null URIs too, so imageHeights stays aligned with uriList.
        for (Uri uri : uriList) {
            if (uri != null) {
                try {
                    InputStream stream = getContext().getContentResolver().openInputStream(uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the bounds into options, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(stream, null, options);
                    String path = FileUtils.getFileFromUri(uri, getContext()).toString();
                    // A rotation of 90 or 270 leaves 90 after % 180 and swaps width and height; 0
                    // or 180 leaves them as they are.
                    int rotation = getExifRotation(path) % 180;
                    int width = options.outWidth;
                    int height = options.outHeight;
                    if (rotation != 0) {
                        width = options.outHeight;
                        height = options.outWidth;
                    }
                    // Scales the height to viewWidth: a 1800x1200 image with viewWidth 900 gives
                    // 1200 / (1800 / 900) = 600.
                    float h = height / (width / viewWidth);
                    allHeight += h;
                    stream.close();
                    imageHeights[count] = h;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            count++;
        }

        // When nothing could be measured, the layout is left as it was.
        if (allHeight != 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = (int) viewWidth;
            layoutParams.height = (int) allHeight;
            setLayoutParams(layoutParams);
        }
    }


    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other orientation, a missing
     * tag or an IOException gives 0.
     */
    public int getExifRotation(String imgPath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * Loads uriList[index] and then, from its callback, the next one, so only one load runs at a
     * time and items are added in URI order.
     */
    private void setImgaes(final int index) {

        // Past the last URI: paints a white background, posts a redraw and notifies the listener,
        // which setLoad must have set by then.
        if (index == uriList.size()) {
            setBackgroundColor(Color.WHITE);
            postInvalidate();
            loadListener.onAllLoaded();
        } else {
            UriBitmapTask task = new UriBitmapTask();
            // Uses the larger of maxSize and the measured height: with maxSize 1200, an image 600
            // high asks for 1200 and one 3000 high asks for 3000.
            float cropAt = Math.max(maxSize, imageHeights[index]);
            task.setSource(getContext(), uriList.get(index), (int) cropAt);
            task.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (bitmaps == null) {
                        bitmaps = new ArrayList<>();
                    }
                    // A failed decode adds no item, so onDraw never meets a null bitmap.
                    if (bitmap != null) {
                        ImageItem item = new ImageItem(uriList.get(index), bitmap, index);
                        // The item keeps its height at viewWidth as its scale; drawing converts
                        // that to canvas pixels.
                        item.setScale(imageHeights[index]);
                        bitmaps.add(item);
                    }
                    // The chain continues even when the bitmap is null, so one failed image
                    // doesn't stop the rest from loading.
                    setImgaes(index + 1);
                }
            });
            task.startLoading();
        }
    }


    /**
     * Recomputes the layout height from the loaded items. In spaced mode margin = width / 120 and
     * each scale is divided by factor = viewWidth / (width - 2 * margin): width 1200 gives margin
     * 10, and with viewWidth 1180 the factor is 1, so the height is the sum of the scales plus (n
     * + 1) * 10.
     */
    public void refreshHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        float h = 0;
        if (spaced) {
            float margin = layoutParams.width / 120f;
            float factor = viewWidth / (layoutParams.width - margin * 2);
            for (ImageItem item : bitmaps) {
                h += item.getScale() / factor;
            }
            if (spaced) {
                h += (bitmaps.size() + 1) * margin;
            }

        } else {
            // Unspaced, the scales are summed as they are, which matches the width only while it
            // equals viewWidth.
            for (ImageItem item : bitmaps) {
                h += item.getScale();
            }
        }
        layoutParams.height = (int) h;
        setLayoutParams(layoutParams);
        invalidate();
    }


    /**
     * Appends one image. It measures the bounds as measureImages does, grows the layout height at
     * once, then loads the bitmap asynchronously and adds it at the end of the list, with its
     * index equal to the current count.
     */
    public void addImage(final Uri uri) {
        if (uri != null) {
            try {
                InputStream stream = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                // A failed path or EXIF lookup only skips the rotation swap; the image is still
                // added.
                try {
                    String path = FileUtils.getFileFromUri(uri, getContext()).toString();
                    if (getExifRotation(path) % 180 != 0) {
                        width = options.outHeight;
                        height = options.outWidth;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final float h = height / (width / viewWidth);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // The height grows by the image's height at viewWidth before the bitmap has
                // loaded.
                layoutParams.height += (int) h;
                setLayoutParams(layoutParams);
                UriBitmapTask task = new UriBitmapTask();
                task.setSource(getContext(), uri, (int) Math.max(maxSize, h));
                task.setOnBitmapCropListener(new OnBitmapCropListener() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (bitmaps == null) {
                            bitmaps = new ArrayList<>();
                        }
                        // A null bitmap adds no item and triggers no redraw.
                        if (bitmap == null) {
                            return;
                        }
                        new StringBuilder().append(bitmap.getWidth()).append("  ").append(bitmap.getHeight());
                        ImageItem item = new ImageItem(uri, bitmap, bitmaps.size());
                        item.setScale(h);
                        bitmaps.add(item);
                        postInvalidate();
                    }
                });
                task.startLoading();


            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Draws the items top to bottom, converting each viewWidth-based scale to canvas pixels by
     * dividing it by viewWidth / canvas width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmaps != null && bitmaps.size() > 0) {
            float h = 0;
            if (spaced) {
                // Spaced: each image sits one margin below the previous one and is inset by the
                // margin on both sides. With canvas width 1200 and viewWidth 1180, margin is 10
                // and factor 1, so the first item with scale 600 fills the rect (10, 10) to (1190,
                // 610).
                float margin = canvas.getWidth() / 120f;
                float factor = viewWidth / (canvas.getWidth() - margin * 2);
                for (ImageItem item : bitmaps) {
                    float startH = h + margin;
                    float scaleH = item.getScale() / factor;
                    float endH = startH + scaleH;
                    h = endH;
                    canvas.drawBitmap(item.getBitmap(), null, new RectF(margin, startH, canvas.getWidth() -
                            margin, endH), null);
                }
            } else {

                // Unspaced: each image takes the full width with no gaps; with viewWidth 900 and
                // canvas width 1800 the factor is 0.5, which doubles each height.
                float factor = viewWidth / canvas.getWidth();
                for (ImageItem item : bitmaps) {
                    float startH = h;
                    float scaleH = item.getScale() / factor;
                    float endH = startH + scaleH;
                    h = endH;
                    canvas.drawBitmap(item.getBitmap(), null, new RectF(0, startH, canvas.getWidth(), endH), null);
                }
            }
        }
    }


    /**
     * Flips spaced mode and resizes the layout to match, using the same margin and factor as
     * refreshHeight, then posts a redraw so onDraw lays the images out the new way.
     */
    public void toggleSpaced() {
        this.spaced = !spaced;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        float margin = layoutParams.width / 120f;
        float factor = viewWidth / (layoutParams.width - margin * 2);

        float height = 0;
        for (ImageItem item : bitmaps) {
            if (spaced)
                height += item.getScale() / factor;
            else
                height += item.getScale();
        }
        if (spaced) {
            height = height + (bitmaps.size() + 1) * margin;
        }
        layoutParams.height = (int) height;
        setLayoutParams(layoutParams);
        postInvalidate();

    }


    /**
     * Returns the field itself; it is null before the first bitmap arrives and after
     * recycleBitmaps.
     */
    public ArrayList<ImageItem> getBitmaps() {
        return bitmaps;
    }


    /**
     * Frees each item's pixels and drops the list, so the next loaded bitmap starts a new one. An
     * exception stops the loop, but the list is still set to null.
     */
    public void recycleBitmaps() {
        try {
            for (ImageItem bitmap : bitmaps) {
                bitmap.getBitmap().recycle();
                bitmap.setBitmap(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmaps = null;
    }


    /**
     * Called by setImgaes when the load chain passes the last URI.
     */
    public interface LoadListener {
        void onAllLoaded();
    }
}
