package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.fenlavo.newpkg.collagelib.SvgPathParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Stand-in for the crop view of an image-cropping library that no registry serves. Written from its
 * callers (the crop screens and the editor), with only the members they use: an ImageView showing a
 * bitmap with a crop frame the user moves (drag inside) and resizes (drag a corner), free or at a
 * ratio, as a circle or as an SVG shape from the assets; the cropped bitmap; the last crop rectangle
 * (static {@link #a}) and the last crop's shape applied again to another bitmap (static
 * {@link #a(Bitmap, Context)}). The frame is kept in the bitmap's own pixels.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE, CUSTOM, CIRCLE, DIY
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    /** The rectangle, in source bitmap pixels, of the last cropped bitmap; null after a reader clears it. */
    public static Rect a;
    private static CropMode lastMode = CropMode.FREE;
    private static String lastPathName;

    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private float ratioWidth = 1;
    private float ratioHeight = 1;
    private float initialFrameScale = 1f;
    private float touchPadding;
    private String pathName;
    private Path shapePath;
    private final RectF shapeBounds = new RectF();
    private final RectF frame = new RectF();

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;
    private int dragCorner = -1;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0xAA000000);
        dimPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchPadding = 14 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        source = bm;
        resetFrame();
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * getResources().getDisplayMetrics().density;
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = Math.max(0.01f, Math.min(1f, scale));
        resetFrame();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (mode == CropMode.DIY && shapePath != null && shapeBounds.width() > 0 && shapeBounds.height() > 0) {
            ratioWidth = shapeBounds.width();
            ratioHeight = shapeBounds.height();
        }
        resetFrame();
    }

    public void setCustomRatio(int ratioWidth, int ratioHeight) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            return;
        }
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        resetFrame();
    }

    /** The mode with the frame ratio given (for a shape, the shape's proportions). */
    public void a(CropMode mode, int ratioWidth, int ratioHeight) {
        cropMode = mode;
        if (ratioWidth > 0 && ratioHeight > 0) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }
        resetFrame();
    }

    /** The asset file (e.g. "path/3.xml") whose SVG path is the DIY shape. */
    public void setpathname(String name) {
        pathName = name;
        shapePath = loadShape(getContext(), name);
        if (shapePath != null) {
            shapePath.computeBounds(shapeBounds, true);
        }
    }

    /**
     * The part of the bitmap inside the frame; a circle or a shape leaves the outside transparent.
     * Remembers the rectangle and the shape for the static readers.
     */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        Rect r = new Rect(Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.right), Math.round(frame.bottom));
        r.intersect(0, 0, source.getWidth(), source.getHeight());
        if (r.width() <= 0 || r.height() <= 0) {
            return null;
        }
        a = new Rect(r);
        lastMode = cropMode;
        lastPathName = pathName;
        Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
        if (cropMode == CropMode.CIRCLE || cropMode == CropMode.DIY) {
            return applyShape(cropped, cropMode, shapePath);
        }
        return cropped;
    }

    /**
     * Applies the last crop's shape (circle or SVG shape, stretched over the bitmap) to a bitmap;
     * after a rectangular crop the bitmap is returned as it is.
     */
    public static Bitmap a(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        if (lastMode == CropMode.CIRCLE) {
            return applyShape(bitmap, CropMode.CIRCLE, null);
        }
        if (lastMode == CropMode.DIY) {
            Path shape = loadShape(context, lastPathName);
            if (shape != null) {
                return applyShape(bitmap, CropMode.DIY, shape);
            }
        }
        return bitmap;
    }

    private static Bitmap applyShape(Bitmap bitmap, CropMode mode, Path shape) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Path clip = new Path();
        RectF dst = new RectF(0, 0, w, h);
        if (mode == CropMode.CIRCLE || shape == null) {
            clip.addOval(dst, Path.Direction.CW);
        } else {
            RectF bounds = new RectF();
            shape.computeBounds(bounds, true);
            Matrix m = new Matrix();
            m.setRectToRect(bounds, dst, Matrix.ScaleToFit.FILL);
            shape.transform(m, clip);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(clip, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** Every path element's "d" of an asset SVG file, joined; null when it cannot be read. */
    private static Path loadShape(Context context, String assetName) {
        if (context == null || assetName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Path result = null;
            SvgPathParser svg = new SvgPathParser();
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "path".equals(parser.getName())) {
                    String d = parser.getAttributeValue(null, "d");
                    if (d != null) {
                        Path p = svg.parsePath(d);
                        if (result == null) {
                            result = p;
                        } else {
                            result.addPath(p);
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }

    /** The largest frame of the mode's proportions inside the bitmap, scaled and centred. */
    private void resetFrame() {
        if (source == null) {
            return;
        }
        float imgW = source.getWidth();
        float imgH = source.getHeight();
        float w = imgW;
        float h = imgH;
        if (cropMode != CropMode.FREE) {
            float rw = cropMode == CropMode.CIRCLE ? 1 : ratioWidth;
            float rh = cropMode == CropMode.CIRCLE ? 1 : ratioHeight;
            if (imgW / imgH > rw / rh) {
                h = imgH;
                w = h * rw / rh;
            } else {
                w = imgW;
                h = w * rh / rw;
            }
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        frame.set((imgW - w) / 2, (imgH - h) / 2, (imgW + w) / 2, (imgH + h) / 2);
        invalidate();
    }

    private boolean fixedRatio() {
        return cropMode != CropMode.FREE;
    }

    private float frameRatio() {
        return cropMode == CropMode.CIRCLE ? 1f : ratioWidth / ratioHeight;
    }

    /** Bitmap pixels per view pixel (the inverse of the fit-centre scale). */
    private float bitmapPerView() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] == 0 ? 1 : 1 / values[Matrix.MSCALE_X];
    }

    private RectF toView(RectF r) {
        RectF v = new RectF();
        getImageMatrix().mapRect(v, r);
        v.offset(getPaddingLeft(), getPaddingTop());
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        RectF image = toView(new RectF(0, 0, source.getWidth(), source.getHeight()));
        RectF f = toView(frame);
        Path hole = new Path();
        if (cropMode == CropMode.CIRCLE) {
            hole.addOval(f, Path.Direction.CW);
        } else if (cropMode == CropMode.DIY && shapePath != null) {
            Matrix m = new Matrix();
            m.setRectToRect(shapeBounds, f, Matrix.ScaleToFit.FILL);
            shapePath.transform(m, hole);
        } else {
            hole.addRect(f, Path.Direction.CW);
        }
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(image, Path.Direction.CW);
        dim.addPath(hole);
        canvas.drawPath(dim, dimPaint);
        canvas.drawRect(f, linePaint);
        if (cropMode != CropMode.FREE && cropMode != CropMode.CUSTOM) {
            canvas.drawPath(hole, linePaint);
        }
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3;
                float y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, linePaint);
                canvas.drawLine(f.left, y, f.right, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        float scale = bitmapPerView();
        float x = (event.getX() - getPaddingLeft());
        float y = (event.getY() - getPaddingTop());
        float[] p = {x, y};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                dragCorner = hitCorner(p[0], p[1], touchPadding * scale);
                dragging = dragCorner < 0 && frame.contains(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    // The smallest frame side is fixed here at 40 view pixels; the real view lets
                    // callers set it with setMinFrameSizeInDp.
                    resizeTo(dragCorner, p[0], p[1], 40 * scale);
                } else if (dragging) {
                    moveBy(p[0] - lastX, p[1] - lastY);
                }
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                dragCorner = -1;
                dragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
    private int hitCorner(float x, float y, float radius) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) <= radius && Math.abs(y - corners[i][1]) <= radius) {
                return i;
            }
        }
        return -1;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(source.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(source.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Moves one corner to (x, y) with the opposite corner fixed, inside the bitmap. */
    private void resizeTo(int corner, float x, float y, float minSize) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float ax = left ? frame.right : frame.left;
        float ay = top ? frame.bottom : frame.top;
        float maxW = left ? ax : source.getWidth() - ax;
        float maxH = top ? ay : source.getHeight() - ay;
        float w = Math.max(minSize, Math.min(maxW, Math.abs(x - ax)));
        float h = Math.max(minSize, Math.min(maxH, Math.abs(y - ay)));
        if (fixedRatio()) {
            float r = frameRatio();
            h = w / r;
            if (h > maxH) {
                h = maxH;
                w = h * r;
            }
        }
        float l = left ? ax - w : ax;
        float t = top ? ay - h : ay;
        frame.set(l, t, l + w, t + h);
    }
}
