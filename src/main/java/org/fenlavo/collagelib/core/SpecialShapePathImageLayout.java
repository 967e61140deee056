package org.fenlavo.collagelib.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.newpkg.collagelib.BorderPathRenderer;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;

/**
 * An image layout whose drawn and touchable area is a path built from a list of mask holders. Each
 * change to geometry, padding or corner rounding rebuilds that path through applyPaddedRect. Mode
 * 0 builds it with init from each holder's clip path. Any other mode builds it with updateMargins
 * from each holder's path and a secondary gravity. The renderer receives the same Path object, and
 * each rebuild resets it in place, so the renderer always draws the current shape. containsPoint
 * tests touches against this path in local coordinates.
 */
public class SpecialShapePathImageLayout extends ImageLayout {
	private float cornerRatio;
	protected List<LayoutPaths> maskHolders;
	private int shapeMode;
	

	/**
	 * One Path instance for the whole life of the view, shared with BorderPathRenderer; it is
	 * reset and refilled, never replaced.
	 */
	private Path drawPath;

	private void applyPaddedRect() {
		if(shapeMode==0)
			init();
		else
			updateMargins();
	}

	public SpecialShapePathImageLayout(Context context, int mode) {
		super(context);
		drawPath = new Path();
		maskHolders = new ArrayList<LayoutPaths>();
		shapeMode=0;

		setLayoutDraw(new BorderPathRenderer(this, drawPath));
		setSoftwareLayerType(this);

		shapeMode=mode;
	}
	
	
	
	@Override
	public void setLocationRect(RectF locationRect) {
		super.setLocationRect(locationRect);
		// Rebuilt after super stores the rect, so paddedRect is current when the path is computed.
		applyPaddedRect();
	}

	@Override
	public void moveUp(float inc) {
		super.moveUp(inc);
		applyPaddedRect();
	}

	@Override
	public void moveLeft(float inc) {
		super.moveLeft(inc);
		applyPaddedRect();
	}

	@Override
	public void moveRight(float inc) {
		super.moveRight(inc);
		applyPaddedRect();
	}

	@Override
	public void moveDown(float inc) {
		super.moveDown(inc);
		applyPaddedRect();
	}

	@Override
	public void setPaddingLayout(float paddingLayout) {
		super.setPaddingLayout(paddingLayout);
		// Rebuilds only after super applies the padding, because both builders read paddedRect.
		applyPaddedRect();
		setSoftwareLayerType(this);
		requestLayout();
	}

	public void setSoftwareLayerType(View v) {
		// Only API levels from Honeycomb up to, but not including, Lollipop get a software layer;
		// other levels keep their default layer type.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
				&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)

			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Builds the draw path from the mask holders, placing each one according
	 * to its alignment.
	 */
	public void init() {

		RectF innerContentRect = new RectF();
		// Shifts paddedRect to the origin: (10,20,110,220) becomes (0,0,100,200). The offsets are
		// kept for the mode-0 branch.
		innerContentRect.set(paddedRect);
		float offsetX = innerContentRect.left;
		float offsetY = innerContentRect.top;

		innerContentRect.top -= offsetY;
		innerContentRect.bottom -= offsetY;
		innerContentRect.left -= offsetX;
		innerContentRect.right -= offsetX;
		
		// Begins as the whole inner rect. Each edge-aligned holder shrinks it by that holder's
		// extent, and whatever is left may be added to the path at the end.
		RectF excludes = new RectF(innerContentRect);
		drawPath.reset();
		
		for (LayoutPaths holder : maskHolders) {
			// Copies the path so that scaling never alters the holder's own path.
			Path previewPath = new Path(holder.getClipPath());
			RectF limitBound = new RectF();
			previewPath.computeBounds(limitBound, false);

			int anchor = holder.getAlignment();
			if (anchor == Gravity.BOTTOM) {
				holder.getLabel().equals("test2");
				float xs = innerContentRect.width() / limitBound.width();
				float ys = innerContentRect.height() / limitBound.height();
				Matrix scaleMatrix = new Matrix();
				if (holder.getLabel().equals("test2")) {
					float localXS = xs * 0.6f;
					float localYS = ys * 0;
					scaleMatrix.setScale(localXS, localYS);
				} else {
					scaleMatrix.setScale(xs, ys);
				}
				previewPath.transform(scaleMatrix);
				previewPath.computeBounds(limitBound, false);
				// Pushes the path down so its bottom meets the inner rect's bottom. For a path
				// whose bounds start at 0, an inner height of 200 and a scaled height of 50 give
				// dy = 150.
				float dy = innerContentRect.height() - limitBound.height();

				excludes.bottom -= limitBound.height();
				Matrix translate = new Matrix();
				translate.setTranslate(0f, dy);
				previewPath.transform(translate);
				drawPath.addPath(previewPath);
			} else if (anchor == Gravity.TOP) {
				float xs = innerContentRect.width() / limitBound.width();
				Matrix scaleMatrix = new Matrix();
				// Uniform scale to the inner width. A 50x20 path in a width of 100 becomes 100x40
				// and stays at the top, and excludes.top becomes 40.
				scaleMatrix.setScale(xs, xs);
				previewPath.transform(scaleMatrix);
				previewPath.computeBounds(limitBound, false);

				excludes.top += limitBound.height();
				Matrix translate = new Matrix();
				translate.setTranslate(0f, 0f);
				previewPath.transform(translate);
				drawPath.addPath(previewPath);
			} else if (anchor == Gravity.RIGHT) {
				// Uniform scale to the inner height, then a shift right by the leftover width so
				// the path hugs the right edge.
				float xs = innerContentRect.height() / limitBound.height();
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.setScale(xs, xs);
				previewPath.transform(scaleMatrix);
				previewPath.computeBounds(limitBound, false);
				float dx = innerContentRect.width() - limitBound.width();

				excludes.right -= limitBound.width();
				Matrix translate = new Matrix();
				translate.setTranslate(dx, 0f);
				previewPath.transform(translate);

				drawPath.addPath(previewPath);
			} else if (anchor == Gravity.LEFT) {
				// Same height fit as the right case, but the path stays at the left edge.
				float xs = innerContentRect.height() / limitBound.height();
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.setScale(xs, xs);
				previewPath.transform(scaleMatrix);
				previewPath.computeBounds(limitBound, false);
				
				excludes.left += limitBound.width();
				Matrix translate = new Matrix();
				translate.setTranslate(0f, 0f);
				previewPath.transform(translate);
				drawPath.addPath(previewPath);
			} else if (anchor == 0) {
				// clip the mask path against the (optionally rounded) padded rect
				float xs = ScreenAdapter.getInstance().scaleWidth(1000f);

				float paddingX = getPaddingLayout();
				float paddingY = getPaddingLayout();

				Matrix scaleMatrix = new Matrix();
				// Moves the mask into padded space before it is clipped.
				scaleMatrix.postTranslate(-paddingX, -paddingY);
				previewPath.transform(scaleMatrix);
				
				previewPath.computeBounds(limitBound, false);
				Path tmp_path = new Path();
				if (cornerRatio != 0) {
					// The radius is a fraction of the padded width: a ratio of 0.1 on a width of
					// 300 gives 30.
					float corner = cornerRatio * paddedRect.width();
					tmp_path.addRoundRect(paddedRect, corner, corner,
							Path.Direction.CCW);
				} else {
					tmp_path.addRect(paddedRect, Path.Direction.CCW);
				}

				// Both regions are clipped to a square whose side is the
				// ScreenAdapter.scaleWidth(1000f) value truncated to an int, so shape outside that
				// square is lost.
				Rect bound = new Rect(0, 0, (int) xs,
						(int) xs);

				Region a1 = new Region(bound);
				Region a2 = new Region(bound);

				a2.setPath(previewPath, new Region(bound));

				a1.setPath(tmp_path, new Region(bound));

				// Keeps only the overlap of the mask and the padded (possibly rounded) rect.
				a1.op(a2, Region.Op.INTERSECT);
				RegionIterator it = new RegionIterator(a1);
				Rect temp = new Rect();

				Path tmpPath_ = new Path();
				// Rebuilds the overlap as a union of axis-aligned rectangles, so curved edges
				// become pixel steps.
				while (it.next(temp)) {

					RectF r = new RectF(temp);
					tmpPath_.addRect(r, Path.Direction.CCW);
				}

				Matrix translate = new Matrix();
				// Moves the result back from paddedRect coordinates to the view's local origin.
				translate.setTranslate(-offsetX, -offsetY);
				tmpPath_.transform(translate);

				drawPath.addPath(tmpPath_);
			} else if(anchor==Gravity.CENTER) {

					// Fits the path by the shorter side and centres it along the longer one. With
					// paddedRect 100x200 and a 50x50 path, xs = 2 and dy = (200 - 100) / 2 = 50.
					if(paddedRect.width() < paddedRect.height()) {
						Matrix scaleMatrix = new Matrix();
						float xs = paddedRect.width() / limitBound.width();
						scaleMatrix.setScale(xs, xs);
						float dy = (paddedRect.height() - (xs*limitBound.height()))/2f;
						scaleMatrix.postTranslate(0, dy);
						previewPath.transform(scaleMatrix);
					} else {
						Matrix scaleMatrix = new Matrix();
						float xs = paddedRect.height() / limitBound.height();
						scaleMatrix.setScale(xs, xs);
						float dx = (paddedRect.width() - (xs*limitBound.width()))/2f;
						scaleMatrix.postTranslate(dx, 0);
						previewPath.transform(scaleMatrix);
					}
					previewPath.computeBounds(limitBound, false);

					drawPath.addPath(previewPath);

			}

		}
		// The leftover exclude rect is skipped only for a single centre- or 0-aligned holder, or
		// when the first holder is selected. With no holders the whole rect is added.
		if ((cornerRatio == 0) || (maskHolders.size() != 1) ) {
			if((maskHolders.size() != 1) || ((maskHolders.get(0)).getAlignment() != Gravity.CENTER && (maskHolders.get(0)).getAlignment() != 0)) {
				if (maskHolders.isEmpty() || ! (maskHolders.get(0)).getSelected() )
					drawPath.addRect(excludes, Path.Direction.CCW);
			}
		}
	}
	
	public void updateMargins() {
		// Same origin shift as init. Here each holder's getPath is placed by its main alignment
		// plus a secondary gravity read from getPadding.
		RectF innerContentRect = new RectF();
		innerContentRect.set(paddedRect);
		float offsetX = innerContentRect.left;
		float offsetY = innerContentRect.top;		

		innerContentRect.top -= offsetY;
		innerContentRect.bottom -= offsetY;
		innerContentRect.left -= offsetX;
		innerContentRect.right -= offsetX;
		
		RectF excludes = new RectF(innerContentRect);
		drawPath.reset();
		for (LayoutPaths holder : maskHolders) {
			Path previewPath = new Path(holder.getPath());
			RectF limitBound = new RectF();
			previewPath.computeBounds(limitBound, false);

			int anchor = holder.getAlignment();
			int anchor2 = holder.getPadding();
			float pathHeight = innerContentRect.height() - limitBound.height();
			float pathWidth = innerContentRect.width() - limitBound.width();
			
			if(anchor==Gravity.RIGHT) {
				// Uniform scale to the inner height. The secondary gravity then picks top, bottom
				// or vertical centre along the right edge.
				float ys = innerContentRect.height() / limitBound.height();
				
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.setScale(ys, ys);				
				previewPath.transform(scaleMatrix);
				previewPath.computeBounds(limitBound, false);
				
				float dx = (innerContentRect.width() - limitBound.width());
				float dy = (innerContentRect.height() - limitBound.height());
												
				excludes.right -= limitBound.width();
								
				Matrix translate = new Matrix();
				if(anchor2 == Gravity.TOP) translate.setTranslate(dx,  0f);
				else if(anchor2 == Gravity.BOTTOM) translate.setTranslate(dx,  dy);
				else translate.setTranslate(dx,  dy/2);
				
				previewPath.transform(translate);
				drawPath.addPath(previewPath);
			
			} else if(anchor==Gravity.LEFT) {
				// As in the right case, but the shift in x is 0, so the path sits at the left
				// edge.
				float ys = innerContentRect.height() / limitBound.height();
				
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.setScale(ys, ys);				
				previewPath.transform(scaleMatrix);
				previewPath.computeBounds(limitBound, false);
				
				float dx = 0;
				float dy = (innerContentRect.height() - limitBound.height());
												
				excludes.left += limitBound.width();
								
				Matrix translate = new Matrix();
				if(anchor2 == Gravity.TOP) translate.setTranslate(dx,  0f);
				else if(anchor2 == Gravity.BOTTOM) translate.setTranslate(dx,  dy);
				else translate.setTranslate(dx,  dy/2);
				
				previewPath.transform(translate);
				drawPath.addPath(previewPath);
			} else if(anchor==Gravity.CENTER) {	
				float dx,dy;
				
				if(anchor2==Gravity.BOTTOM){
					// Uniform scale to the inner width, then the path sits at the bottom.
					float ys = innerContentRect.width() / limitBound.width();
					
					Matrix scaleMatrix = new Matrix();
					scaleMatrix.setScale(ys, ys);				
					previewPath.transform(scaleMatrix);
					previewPath.computeBounds(limitBound, false);
					
					dx = (innerContentRect.width() - limitBound.width());
					dy = (innerContentRect.height() - limitBound.height());
													
					excludes.bottom -= limitBound.height();
									
					Matrix translate = new Matrix();
					if((holder.getPadding() == Gravity.LEFT)) translate.setTranslate(0f,  dy);
					else if((holder.getPadding() == Gravity.RIGHT)) translate.setTranslate(dx,  dy);
					else translate.setTranslate(dx/2, dy);
					
					previewPath.transform(translate);
					drawPath.addPath(previewPath);	
				}else if(anchor2==Gravity.TOP){
					// Same width fit, but the path stays at the top, and excludes.top moves down
					// by the path's height.
					float ys = innerContentRect.width() / limitBound.width();
					float ys1 = innerContentRect.width() / limitBound.width();
					Matrix scaleMatrix = new Matrix();
					if(ys1>ys){
						scaleMatrix.setScale(ys1, ys1);				
					}else{
						scaleMatrix.setScale(ys, ys);
					}
					
					previewPath.transform(scaleMatrix);
					previewPath.computeBounds(limitBound, false);
					float y = excludes.top;
					dx = (innerContentRect.width() - limitBound.width());
					dy = 0;
													
					excludes.top = y + limitBound.height();
									
					Matrix translate = new Matrix();
					if((holder.getPadding() == Gravity.LEFT)) translate.setTranslate(0f,  dy);
					else if((holder.getPadding() == Gravity.RIGHT)) translate.setTranslate(dx,  dy);
					else translate.setTranslate(dx/2, dy);
					
					previewPath.transform(translate);
					drawPath.addPath(previewPath);
				}else if(anchor2==Gravity.CENTER){
					
					// Same fit-by-shorter-side centring as in init.
					if(paddedRect.width() < paddedRect.height()) {
						Matrix scaleMatrix = new Matrix();
						float xs1 = paddedRect.width() / limitBound.width();
						scaleMatrix.setScale(xs1, xs1);
						float dy1 = (paddedRect.height() - (xs1*limitBound.height()))/2f;
						scaleMatrix.postTranslate(0, dy1);
						previewPath.transform(scaleMatrix);
					} else {
						Matrix scaleMatrix = new Matrix();
						float xs2 = paddedRect.height() / limitBound.height();
						scaleMatrix.setScale(xs2, xs2);
						float dx2 = (paddedRect.width() - (xs2*limitBound.width()))/2f;
						scaleMatrix.postTranslate(dx2, 0);
						previewPath.transform(scaleMatrix);
					}
					previewPath.computeBounds(limitBound, false);

					drawPath.addPath(previewPath);
				}
												
			}		
		
		}
		// Closes the last contour of the combined path.
		drawPath.close();
	}
	
	@Override
	public boolean containsPoint(float x, float y) {
		Region r = new Region();
		if (drawPath != null) {
			RectF bound = new RectF();
			// Touches outside locationRect fail at once. Inside, they are converted to local
			// coordinates: with left 50 and top 100, a touch at (60,130) is tested at (10,30).
			if (locationRect.contains(x, y)) {
				float x0 = x - locationRect.left;
				float y0 = y - locationRect.top;
				drawPath.computeBounds(bound, true);
				// The clip region is the path's own bounds cut down to ints, and the test point is
				// truncated the same way.
				r.setPath(drawPath, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
				return r.contains((int) x0, (int) y0);
			}
		}
		return false;
	}

	public void setLayoutRound(float parameter) {
		// Only the mode-0 branch of init reads the ratio, as a fraction of the padded width.
		cornerRatio = parameter;
		applyPaddedRect();
		invalidate();
		setSoftwareLayerType(this);
	}


	public void addMaskHolder(LayoutPaths holder) {
		// The path is not rebuilt here; a new holder shows after the next geometry or padding
		// change.
		maskHolders.add(holder);

	}

	public Path getDrawPath() {
		return drawPath;
	}

	public List<LayoutPaths> getMaskHolders() {
		return maskHolders;
	}

	public void setMaskHolders(List<LayoutPaths> maskHolders) {
		// Replaces the list the builders iterate, again without rebuilding the path.
		this.maskHolders = maskHolders;
	}

}
