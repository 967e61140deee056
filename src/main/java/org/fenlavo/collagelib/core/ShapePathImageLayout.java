/*
 * Builds one collage cell's clip path from a list of shape paths, each anchored by a Gravity
 * value, and uses that path for drawing and hit testing. The constructors give the shared path
 * object to a PathLayoutRenderer. Each geometry override and setLayoutRound rebuilds the path
 * through init or updateMargins, chosen by mode. Both builders work in coordinates local to
 * paddedRect. Edge-anchored shapes are scaled to span their side and trim a leftover rectangle.
 * Centered and NO_GRAVITY shapes are combined with the cell outline through Region intersection.
 */
package org.fenlavo.collagelib.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.newpkg.collagelib.PathLayoutRenderer;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;

/**
 * 有路径ImageLayout,根据路径设置裁剪
 */
public class ShapePathImageLayout extends ImageLayout {
    /**
     * Holds the same Path instance as the path field. init and updateMargins reset and refill that
     * object rather than replacing it, so the renderer keeps drawing the latest shape.
     */
    private PathLayoutRenderer layoutDrawer;
    /**
     * Chooses the builder: 0 selects updateMargins and any other value selects init. Only the
     * (Context, int) constructor sets it, so the attribute constructor leaves it at 0.
     */
    private int mode = 0;
    protected Path path = new Path();
    /**
     * Shapes are combined in insertion order. The first entry also decides whether the leftover
     * rectangle is added and, in updateMargins, which corners get rounded.
     */
    protected List<LayoutPaths> items;
    /**
     * A fraction of a width, not pixels: 0.1 on a 400-wide rectangle gives a 40-pixel corner
     * radius. Zero turns every rounding step off.
     */
    protected float roundRadius; //矩形圆角弧度,默认无弧度

    public ShapePathImageLayout(Context context, int mode) {
        super(context);
        this.mode = mode;
        items = new ArrayList<LayoutPaths>();
        layoutDrawer = new PathLayoutRenderer(this, path);
        setLayoutDraw(layoutDrawer);
    }

    public ShapePathImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<LayoutPaths>();
        layoutDrawer = new PathLayoutRenderer(this, path);
        setLayoutDraw(layoutDrawer);
    }

    /**
     * Callers must add at least one item before any rebuild runs, because both builders read
     * items.get(0). An empty list makes that call throw IndexOutOfBoundsException.
     */
    private void applyPaddedRect() {
        if (mode == 0) {
            updateMargins();
        } else {
            init();
        }
    }

    /**
     * The base call comes first so the rebuild reads whatever geometry it leaves. The same order
     * holds in each override below.
     */
    @Override
    public void setLocationRect(RectF rect) {
        super.setLocationRect(rect);
        applyPaddedRect();
    }

    @Override
    public void applyRotation(float rotation) {
        super.applyRotation(rotation);
        applyPaddedRect();
    }

    @Override
    public void applyOffsetX(float offsetX) {
        super.applyOffsetX(offsetX);
        applyPaddedRect();
    }

    @Override
    public void applyOffsetY(float offsetY) {
        super.applyOffsetY(offsetY);
        applyPaddedRect();
    }

    @Override
    public void applyScale(float scaleFactor) {
        super.applyScale(scaleFactor);
        applyPaddedRect();
    }

    @Override
    public void setPaddingLayout(float paddingLayout) {
        // Unlike the other setters, this one also calls requestLayout after rebuilding.
        super.setPaddingLayout(paddingLayout);
        applyPaddedRect();
        requestLayout();
    }

    /**
     * 根据路径生成裁剪后的路径，得到最终显示区域的路径
     * 以左上角为坐标原点计算位置
     */
    public void init() {
        // Copies paddedRect and shifts it to the origin, keeping the offsets for NO_GRAVITY later.
        // For example, (20,30,420,330) becomes (0,0,400,300) with offsetX 20 and offsetY 30.
        RectF rectfNew = new RectF();
        rectfNew.set(paddedRect);
        float offsetX = rectfNew.left;
        float offsetY = rectfNew.top;
        rectfNew.top -= offsetY;
        rectfNew.bottom -= offsetY;
        rectfNew.left -= offsetX;
        rectfNew.right -= offsetX;

        // rectF starts as the whole local rectangle. Each edge-anchored shape below cuts its band
        // off the matching side, leaving the area the final rectangle clip covers.
        RectF rectF = new RectF(rectfNew);
        // Cleared in place so the renderer's reference stays valid.
        path.reset();
        for (LayoutPaths layoutPaths : items) {
            Path shapePath = layoutPaths.getPath();

            layoutPaths.getLabel().equals("test");

            // Works on a copy so the item's own path is never transformed.
            Path innerPath = new Path(shapePath);
            RectF tempF = new RectF();
            innerPath.computeBounds(tempF, false);
            int alignment = layoutPaths.getAlignment();

            // Scales uniformly to span the full width, then slides the shape down to the bottom
            // edge. Example: a 400x300 local rectangle and a 200x50 shape give scale 2. The shape
            // becomes 400x100 and moves down 200, and rectF.bottom drops to 200.
            if (alignment == Gravity.BOTTOM) { //下
                float scalefactor = rectfNew.width() / tempF.width();
                Matrix matrix = new Matrix();
                matrix.setScale(scalefactor, scalefactor);
                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false); //先缩放,在平移
                float distanceToBottom = rectfNew.height() - tempF.height();
                rectF.bottom -= tempF.height();
                matrix = new Matrix();
                matrix.setTranslate(0, distanceToBottom);
                innerPath.transform(matrix);
                path.addPath(innerPath);

            } else if (alignment == Gravity.TOP) { //上
                // Uses the same width fit as BOTTOM, but the shape stays at the top and rectF.top
                // moves down by the scaled height. The zero translation leaves the path unchanged.
                float scalefactor = rectfNew.width() / tempF.width();
                Matrix matrix = new Matrix();
                matrix.setScale(scalefactor, scalefactor);
                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false); //先缩放,在平移
                rectF.top += tempF.height();
                matrix = new Matrix();
                matrix.setTranslate(0, 0);
                innerPath.transform(matrix);

                path.addPath(innerPath);
            } else if (alignment == Gravity.RIGHT) { //右
                // Only y is scaled, so the shape is stretched to the full height while keeping its
                // width. It is then shifted right by the remaining width, which is cut from
                // rectF.right. Example: a 400x300 rectangle and a 60x100 shape give a 60x300 shape
                // shifted by 340, with rectF.right at 340.
                float scalefactor = rectfNew.height() / tempF.height();
                Matrix matrix = new Matrix();
                matrix.setScale(1f, scalefactor);
                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false); //先缩放,在平移
                float distanceToRight = rectfNew.width() - tempF.width();
                rectF.right -= tempF.width();
                matrix = new Matrix();
                matrix.setTranslate(distanceToRight, 0);
                innerPath.transform(matrix);

                path.addPath(innerPath);
            } else if (alignment == Gravity.LEFT) { //左
                // Stretched vertically like RIGHT, but kept at x 0, with rectF.left moved right by
                // the shape's width.
                float scalefactor = rectfNew.height() / tempF.height();
                Matrix matrix = new Matrix();
                matrix.setScale(1f, scalefactor);
                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false); //先缩放,在平移
                rectF.left += tempF.width();
                matrix = new Matrix();
                matrix.setTranslate(0, 0);
                innerPath.transform(matrix);

                path.addPath(innerPath);
            } else if (alignment == Gravity.NO_GRAVITY) { //MM

                // Side of the square clip region used below. Any part of either path outside (0,0)
                // to (side,side) after int truncation is lost.
                float radius = ScreenAdapter.getInstance().scaleWidth(1000f);
                float padding = getPaddingLayout();

                Matrix paddingMatrix = new Matrix();
                // Shifts the shape back by the padding on both axes before intersecting.
                paddingMatrix.postTranslate(-getPaddingLayout(), -getPaddingLayout()); //平移到0点坐标
                innerPath.transform(paddingMatrix);
                innerPath.computeBounds(tempF, false);

                Path pathNew = new Path();
                //创建图片裁剪的路径
                if (roundRadius != 0) {
                    float radius2 = paddedRect.width() * roundRadius;
                    pathNew.addRoundRect(paddedRect, radius2, radius2, Path.Direction.CCW);
                } else {
                    pathNew.addRect(paddedRect, Path.Direction.CCW); //绘制出画布区域的路径
                }

                Rect rect = new Rect(0, 0, (int) radius, (int) radius);
                Region region1 = new Region(rect);
                Region region2 = new Region(rect);
                // Region.setPath rasterizes each path within the square. INTERSECT then keeps only
                // the pixels inside both the cell outline and the shape.
                region2.setPath(innerPath, new Region(rect));
                region1.setPath(pathNew, new Region(rect)); //生成正方形区域
                region1.op(region2, Region.Op.INTERSECT); //取交集，内边界显示区域

                // Rebuilds a Path from the region's rectangles, so the result is a union of
                // axis-aligned rectangles and curved edges come out as pixel steps.
                RegionIterator iterator = new RegionIterator(region1);
                Rect r = new Rect();
                Path regionPath = new Path();
                while (iterator.next(r)) {
                    regionPath.addRect(new RectF(r), Path.Direction.CCW);
                }

                Matrix regionPathMatrix = new Matrix();
                // Moves the intersection back by the saved offsets so it shares the origin-based
                // coordinates of the other shapes.
                regionPathMatrix.setTranslate(-offsetX, -offsetY);
                regionPath.transform(regionPathMatrix);
                path.addPath(regionPath);

            } else if (alignment == Gravity.CENTER) {
                // Fits the shape inside paddedRect using the smaller of the two scale factors,
                // then centers it. Example: 400x300 with a 100x100 shape gives factors 4 and 3.
                // The scale is 3, and the 300x300 result is translated by (50, 0).
                Matrix matrix = new Matrix();
                float scalefactor = paddedRect.width() / tempF.width();
                float scalefactor2 = paddedRect.height() / tempF.height();
                float scalefactor3 = 1;
                scalefactor3 = scalefactor > scalefactor2 ? scalefactor2 : scalefactor;
                matrix.setScale(scalefactor3, scalefactor3);
                matrix.postTranslate((paddedRect.width() - tempF.width() * scalefactor3) / 2,
                        (paddedRect.height() - tempF.height() * scalefactor3) / 2);

                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false);

                Path pathNew = new Path();
                //创建图片裁剪的path
                if (roundRadius != 0) { //添加圆角
                    float radiusNew = paddedRect.width() * roundRadius; //可调整圆角大小
                    RectF newRectF = new RectF(paddedRect);
                    newRectF.left -= offsetX;
                    newRectF.top -= offsetY;
                    newRectF.right -= offsetX;
                    newRectF.bottom -= offsetY;
                    pathNew.addRoundRect(newRectF, radiusNew, radiusNew, Path.Direction.CCW);

                    int radiusNew2 = (int) Math.max(paddedRect.width(), paddedRect.height());
                    Rect rect = new Rect(0, 0, radiusNew2, radiusNew2);
                    Region region1 = new Region(rect);
                    Region region2 = new Region(rect);
                    region2.setPath(innerPath, new Region(rect));
                    region1.setPath(pathNew, new Region(rect)); //生成正方形区域
                    region1.op(region2, Region.Op.INTERSECT); //取交集，内边界显示区域

                    RegionIterator iterator = new RegionIterator(region1);
                    Rect r = new Rect();
                    Path regionPath = new Path();
                    while (iterator.next(r)) {
                        regionPath.addRect(new RectF(r), Path.Direction.CCW);
                    }
                    path.addPath(regionPath);
                } else {
                    path.addPath(innerPath);
                }

            }
        }
        // When the first item reports selected, the leftover rectangle is left out. Otherwise it
        // is added, so the edge shapes plus rectF fill the cell.
        if (items.get(0).getSelected()) { //组合边框 生成rectF未使用

        } else { //创建矩形裁剪
            path.addRect(rectF, Path.Direction.CCW); //绘制出画布区域的路径
        }
        //处理圆角
        if (roundRadius != 0 && items.size() == 1) { //添加圆角
            path.computeBounds(rectF, true);
            float radiusNew = rectF.width() * roundRadius; //可调整圆角大小
            Path round = new Path();
            float[] arrays = new float[]{radiusNew, radiusNew, radiusNew, radiusNew, radiusNew, radiusNew, radiusNew, radiusNew};
            round.addRoundRect(rectF, arrays, Path.Direction.CCW);
            // Path.op exists only from API 19, so on older devices this rounding is skipped and
            // the corners stay square.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path.op(round, Path.Op.INTERSECT);
            }

        }

        path.close();
    }

    /**
     * 根据alignment生成裁剪路径,单个路径带圆角时按方向添加圆角矩形
     */
    public void updateMargins() {
        // Follows the same steps as init, with three differences. RIGHT and LEFT shapes scale
        // uniformly instead of vertically only. CENTER fits by the rectangle's orientation.
        // Single-item rounding adds a rectangle with selected corners rounded instead of
        // intersecting.
        RectF rectfNew = new RectF();
        rectfNew.set(paddedRect);
        float offsetX = rectfNew.left;
        float offsetY = rectfNew.top;
        rectfNew.top -= offsetY;
        rectfNew.bottom -= offsetY;
        rectfNew.left -= offsetX;
        rectfNew.right -= offsetX;

        RectF rectF = new RectF(rectfNew);
        path.reset();
        for (LayoutPaths layoutPaths : items) {
            Path shapePath = layoutPaths.getPath();

            layoutPaths.getLabel().equals("test");

            Path innerPath = new Path(shapePath);
            RectF tempF = new RectF();
            innerPath.computeBounds(tempF, false);
            int alignment = layoutPaths.getAlignment();

            if (alignment == Gravity.BOTTOM) { //下
                float scalefactor = rectfNew.width() / tempF.width();
                Matrix matrix = new Matrix();
                matrix.setScale(scalefactor, scalefactor);
                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false); //先缩放,在平移
                float distanceToBottom = rectfNew.height() - tempF.height();
                rectF.bottom -= tempF.height();
                matrix = new Matrix();
                matrix.setTranslate(0, distanceToBottom);
                innerPath.transform(matrix);
                path.addPath(innerPath);

            } else if (alignment == Gravity.TOP) { //上
                float scalefactor = rectfNew.width() / tempF.width();
                Matrix matrix = new Matrix();
                matrix.setScale(scalefactor, scalefactor);
                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false); //先缩放,在平移
                rectF.top += tempF.height();
                matrix = new Matrix();
                matrix.setTranslate(0, 0);
                innerPath.transform(matrix);

                path.addPath(innerPath);
            } else if (alignment == Gravity.RIGHT) { //右
                float scalefactor = rectfNew.height() / tempF.height();
                Matrix matrix = new Matrix();
                // Unlike init, x is scaled too, so the shape keeps its proportions. Example: a
                // 60x100 shape with height 300 becomes 180x300, is shifted right by 220, and
                // rectF.right becomes 220.
                matrix.setScale(scalefactor, scalefactor);
                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false); //先缩放,在平移
                float distanceToRight = rectfNew.width() - tempF.width();
                rectF.right -= tempF.width();
                matrix = new Matrix();
                matrix.setTranslate(distanceToRight, 0);
                innerPath.transform(matrix);

                path.addPath(innerPath);
            } else if (alignment == Gravity.LEFT) { //左
                float scalefactor = rectfNew.height() / tempF.height();
                Matrix matrix = new Matrix();
                matrix.setScale(scalefactor, scalefactor);
                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false); //先缩放,在平移
                rectF.left += tempF.width();
                matrix = new Matrix();
                matrix.setTranslate(0, 0);
                innerPath.transform(matrix);

                path.addPath(innerPath);
            } else if (alignment == Gravity.NO_GRAVITY) { //MM

                float radius = ScreenAdapter.getInstance().scaleWidth(1000f);
                float padding = getPaddingLayout();

                Matrix paddingMatrix = new Matrix();
                paddingMatrix.postTranslate(-getPaddingLayout(), -getPaddingLayout()); //平移到0点坐标
                innerPath.transform(paddingMatrix);
                innerPath.computeBounds(tempF, false);

                Path pathNew = new Path();
                //创建图片裁剪的路径
                if (roundRadius != 0) {
                    float radius2 = paddedRect.width() * roundRadius;
                    pathNew.addRoundRect(paddedRect, radius2, radius2, Path.Direction.CCW);
                } else {
                    pathNew.addRect(paddedRect, Path.Direction.CCW); //绘制出画布区域的路径
                }

                Rect rect = new Rect(0, 0, (int) radius, (int) radius);
                Region region1 = new Region(rect);
                Region region2 = new Region(rect);
                region2.setPath(innerPath, new Region(rect));
                region1.setPath(pathNew, new Region(rect)); //生成正方形区域
                region1.op(region2, Region.Op.INTERSECT); //取交集，内边界显示区域

                RegionIterator iterator = new RegionIterator(region1);
                Rect r = new Rect();
                Path regionPath = new Path();
                while (iterator.next(r)) {
                    regionPath.addRect(new RectF(r), Path.Direction.CCW);
                }

                Matrix regionPathMatrix = new Matrix();
                regionPathMatrix.setTranslate(-offsetX, -offsetY);
                regionPath.transform(regionPathMatrix);
                path.addPath(regionPath);

            } else if (alignment == Gravity.CENTER) {
                Matrix matrix = new Matrix();
                // Portrait rectangles fit the width and center vertically; landscape or square
                // ones fit the height and center horizontally. Example: 300x400 with a 100x100
                // shape gives scale 3, and the shape moves down 50.
                if (paddedRect.width() < paddedRect.height()) { //竖图
                    float scalefactor = paddedRect.width() / tempF.width();
                    matrix.setScale(scalefactor, scalefactor);
                    matrix.postTranslate(0, (paddedRect.height() - tempF.height() * scalefactor) / 2);
                } else { //横图
                    float scalefactor = paddedRect.height() / tempF.height();
                    matrix.setScale(scalefactor, scalefactor);
                    matrix.postTranslate((paddedRect.width() - tempF.width() * scalefactor) / 2, 0);
                }

                innerPath.transform(matrix);
                innerPath.computeBounds(tempF, false);

                Path pathNew = new Path();
                //创建图片裁剪的path
                if (roundRadius != 0) { //添加圆角
                    float radiusNew = paddedRect.width() * roundRadius; //可调整圆角大小
                    RectF newRectF = new RectF(paddedRect);
                    newRectF.left -= offsetX;
                    newRectF.top -= offsetY;
                    newRectF.right -= offsetX;
                    newRectF.bottom -= offsetY;
                    pathNew.addRoundRect(newRectF, radiusNew, radiusNew, Path.Direction.CCW);

                    int radiusNew2 = (int) Math.max(paddedRect.width(), paddedRect.height());
                    Rect rect = new Rect(0, 0, radiusNew2, radiusNew2);
                    Region region1 = new Region(rect);
                    Region region2 = new Region(rect);
                    region2.setPath(innerPath, new Region(rect));
                    region1.setPath(pathNew, new Region(rect)); //生成正方形区域
                    region1.op(region2, Region.Op.INTERSECT); //取交集，内边界显示区域

                    RegionIterator iterator = new RegionIterator(region1);
                    Rect r = new Rect();
                    Path regionPath = new Path();
                    while (iterator.next(r)) {
                        regionPath.addRect(new RectF(r), Path.Direction.CCW);
                    }
                    path.addPath(regionPath);
                } else {
                    path.addPath(innerPath);
                }

            }
        }

        // The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left.
        // Each case rounds the two rectF corners away from the shape's side, e.g. BOTTOM rounds
        // the top corners. A lone CENTER or NO_GRAVITY item adds nothing here.
        if (roundRadius != 0 && items.size() == 1) { //有圆角
            int position = items.get(0).getAlignment();

            // The radius comes from rectF's width after the edge shapes have trimmed it.
            float radiusNew = rectF.width() * roundRadius; //可调整圆角大小
            if (position == Gravity.BOTTOM) { //下
                path.addRoundRect(rectF, new float[]{radiusNew, radiusNew, radiusNew, radiusNew, 0, 0, 0, 0},
                        Path.Direction.CCW);
            } else if (position == Gravity.TOP) { //上
                path.addRoundRect(rectF, new float[]{0, 0, 0, 0, radiusNew, radiusNew, radiusNew, radiusNew},
                        Path.Direction.CCW);

            } else if (position == Gravity.RIGHT) { //右

                path.addRoundRect(rectF, new float[]{radiusNew, radiusNew, 0, 0, 0, 0, radiusNew, radiusNew},
                        Path.Direction.CCW);
            } else if (position == Gravity.LEFT) { //左

                path.addRoundRect(rectF, new float[]{0, 0, radiusNew, radiusNew, radiusNew, radiusNew, 0, 0},
                        Path.Direction.CCW);
            }
        } else { //可能是MM布局、中心布局或组合布局
            // A lone CENTER or NO_GRAVITY shape gets no rectangle. In every other case the same
            // first-item selected check as init applies.
            if (items.size() == 1 && //单个并且是中心布局
                    (items.get(0).getAlignment() == Gravity.CENTER
                            || items.get(0).getAlignment() == Gravity.NO_GRAVITY)) {
                //不做处理

            } else if (items.get(0).getSelected()) { //组合边框 生成rectF未使用

            } else { //创建矩形裁剪
                path.addRect(rectF, Path.Direction.CCW); //绘制出画布区域的路径
            }
        }

        path.close();
    }

    /**
     * Stores the new fraction, rebuilds the path, and redraws; no layout pass is requested.
     */
    public void setLayoutRound(float radius) {
        roundRadius = radius;
        applyPaddedRect();
        invalidate();
    }

    /**
     * Returns the live instance, which the next rebuild resets and refills.
     */
    public Path getDrawPath() {
        return path;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        Region region = new Region();
        if (path != null) {
            RectF rectF = new RectF();

            if (locationRect.contains(x, y)) {
                float bx = x - locationRect.left;
                float by = y - locationRect.top;
                path.computeBounds(rectF, true);
                region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
                return region.contains((int) bx, (int) by);
            }
        }
        return false;
    }

    /**
     * Appends without rebuilding, so the new shape appears only on the next setter call or
     * setLayoutRound.
     */
    public void addItem(LayoutPaths layoutPaths) {
        items.add(layoutPaths);
    }
}
