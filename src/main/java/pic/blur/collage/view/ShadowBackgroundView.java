/*
 * Draws drop shadows behind each image cell of a collage layout, either on screen in onDraw or
 * onto a supplied canvas in drawShadows for an output of a different size. Both walk the layout's
 * image cells, pick one of four prebuilt renderers by the cell's draw type, size its bounds,
 * optionally give it a path, and draw. The chosen renderer lives in the shared shadow field, so
 * each cell overwrites the previous choice and the last cell's type remains afterwards. setPuzzle
 * must run before drawShadows, which reads the layout without a null check.
 */
package pic.blur.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

import org.fenlavo.lib.util.DensityUtil;
import org.fenlavo.newpkg.collagelib.BorderPathRenderer;
import org.fenlavo.newpkg.collagelib.MaskDrawer;
import org.fenlavo.newpkg.collagelib.PathLayoutRenderer;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.LinePathImageLayout;
import org.fenlavo.collagelib.core.ShapePathImageLayout;
import org.fenlavo.collagelib.core.SpecialShapePathImageLayout;

import pic.blur.collage.shadow.BlurredPathShadowRenderer;
import pic.blur.collage.shadow.OvalShadowRenderer;
import pic.blur.collage.shadow.PathShadowRenderer;
import pic.blur.collage.shadow.RectShadowRenderer;
import pic.blur.collage.shadow.ShadowConfig;
import pic.blur.collage.shadow.ShadowParams;
import pic.blur.collage.shadow.ShadowRenderer;

public class ShadowBackgroundView extends View {

	/** Available shape types for the shadow view. */
	public enum ShapeType {
		RECT,
		OVAL,
		PATH,
		SPECIAL_PATH
	}

	private CollageLayoutData puzzle;

	/**
	 * Shadow parameters loaded once from ShadowConfig.Depth3 and reused by onDraw; drawShadows
	 * loads its own set per cell instead so it can rescale it.
	 */
	private ShadowParams depthShadow;

	/**
	 * Renderer for the current cell; it starts at rectShadow and setShape only ever points it at
	 * one of the four instances below, never a new one.
	 */
	private ShadowRenderer shadow = null;
	private OvalShadowRenderer ovalShadow;
	private RectShadowRenderer rectShadow;
	private PathShadowRenderer pathShadow;
	private BlurredPathShadowRenderer specialPathShadow;
	private float layoutRound = 0f;
	/**
	 * Multiplier for the corner radius; holds ScreenAdapter.designWidth until setPuzzle replaces
	 * it with the layout's ratio.
	 */
	private float layoutScale = ScreenAdapter.designWidth;
	/**
	 * Scratch rectangle reused by onDraw for every cell and frame, so each cell's padded rect
	 * overwrites the last.
	 */
	private RectF bounds;

	/** The path stroke width, only used for shadows generated for paths */
	private float pathStrokeWidth;

	public ShadowBackgroundView(Context context) {
		super(context);
		initShadows();
    }

    public ShadowBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initShadows();
    }

	/**
	 * Builds the parameter set and all renderers once per view; both constructors call it, so
	 * shadow and bounds are set before any draw.
	 */
	private void initShadows() {
		this.depthShadow = new ShadowParams();
		depthShadow.loadFrom(getContext(), ShadowConfig.Depth3);

		this.ovalShadow = new OvalShadowRenderer();
		this.rectShadow = new RectShadowRenderer();
		this.pathShadow = new PathShadowRenderer();
		this.specialPathShadow = new BlurredPathShadowRenderer(getContext());

		this.shadow = rectShadow;

		bounds = new RectF();
	}

	/** @deprecated Use {@link #setShape(ShapeType)} instead. */
	@Deprecated
	public void setShape(boolean isRect) {
		// true selects the rectangle renderer, false the oval one; the two path renderers cannot
		// be reached through this overload.
		if (isRect) {
			if (!(shadow instanceof RectShadowRenderer)) {
				shadow = rectShadow;
			}
		} else {
			if (!(shadow instanceof OvalShadowRenderer)) {
				shadow = ovalShadow;
			}
		}
	}

	/**
	 * Switches shadow to the matching prebuilt renderer; a null type matches no branch and leaves
	 * the current renderer in place.
	 */
	public void setShape(ShapeType shapeType) {
		if (shapeType == ShapeType.RECT) {
			if (!(shadow instanceof RectShadowRenderer)) {
				shadow = rectShadow;
			}
		} else if (shapeType == ShapeType.OVAL) {
			if (!(shadow instanceof OvalShadowRenderer)) {
				shadow = ovalShadow;
			}
		} else if (shapeType == ShapeType.PATH) {
			if (!(shadow instanceof PathShadowRenderer)) {
				shadow = pathShadow;
			}
		} else if (shapeType == ShapeType.SPECIAL_PATH) {
			if (!(shadow instanceof BlurredPathShadowRenderer)) {
				shadow = specialPathShadow;
			}
		}
	}

	/**
	 * Also sets layoutScale from the layout's ratio, so puzzle must not be null here.
	 */
	public void setPuzzle(CollageLayoutData puzzle) {
		this.puzzle = puzzle;
		layoutScale = puzzle.getRatio();
	}

	/**
	 * Corner rounding combined with layoutScale into the rectangle renderer's radius; it takes
	 * effect at the next draw.
	 */
	public void setLayoutRound(float value) {
		this.layoutRound = value;
	}

	/** Only used for shadows generated for a {@link BlurredPathShadowRenderer}. */
	public void setPathStrokeWidth(float widthPx) {
		pathStrokeWidth = widthPx;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Without a layout nothing is drawn.
		if (puzzle != null) {
			for (ImageLayout l : puzzle.getImageLayouts()) {
				// The padded cell rectangle is shifted by the view's left and top padding so
				// shadows line up with content drawn inside the padding.
				l.getPaddedRect(bounds);
				bounds.left += getPaddingLeft();
				bounds.right += getPaddingLeft();
				bounds.top += getPaddingTop();
				bounds.bottom += getPaddingTop();
				// The radius is set on the rect renderer for every cell, even when another
				// renderer is chosen; example: layoutScale 2 and layoutRound 10 pass 20 to
				// scaleWidth.
				rectShadow.setRadius(ScreenAdapter.getInstance().scaleWidth(layoutScale * layoutRound));
				// BorderPathRenderer maps to the blurred path renderer, MaskDrawer to oval,
				// PathLayoutRenderer to path, anything else to rectangle.
				if (l.getLayoutDraw() instanceof BorderPathRenderer) {
					setShape(ShapeType.SPECIAL_PATH);
				} else if (l.getLayoutDraw() instanceof MaskDrawer){
					setShape(ShapeType.OVAL);
				} else if (l.getLayoutDraw() instanceof PathLayoutRenderer){
					setShape(ShapeType.PATH);
				} else {
					setShape(ShapeType.RECT);
				}
				// Must follow setShape, because squareBounds only acts when the oval renderer is
				// current.
				squareBounds(bounds);
				if (shadow instanceof BlurredPathShadowRenderer) {
					((BlurredPathShadowRenderer) shadow).setStrokeWidth(pathStrokeWidth);
				}
				// Bounds are truncated to ints, so 10.7 becomes 10.
				shadow.update(depthShadow, (int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
				// The path is set after update, and only when the cell's layout class supplies
				// one; a path renderer paired with any other cell class keeps its earlier path.
				if (shadow instanceof PathShadowRenderer && l instanceof LinePathImageLayout) {
					((PathShadowRenderer) shadow).setPath(((LinePathImageLayout) l).getPath());
				}
				if(shadow instanceof PathShadowRenderer && l instanceof ShapePathImageLayout){
					((PathShadowRenderer) shadow).setPath(((ShapePathImageLayout) l).getDrawPath());
				}

				if(shadow instanceof BlurredPathShadowRenderer && l instanceof SpecialShapePathImageLayout){
					((BlurredPathShadowRenderer) shadow).setPath(((SpecialShapePathImageLayout) l).getDrawPath());
				}
				shadow.draw(canvas);
			}
		}
	}

	/**
	 * Acts on the given view, not necessarily this one, and does nothing below Honeycomb, where
	 * setLayerType does not exist.
	 */
	public void setSoftwareLayer(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Renders every cell's shadow onto canvas for an output whose size differs from the on-screen
	 * layout; originWidth/originHeight and currentWidth/currentHeight are the size pairs passed to
	 * ScreenAdapter.scaleByRatio, and wRatio/hRatio scale layout coordinates after a shift of half
	 * canvasSize.
	 */
	public void drawShadows(Canvas canvas, float wRatio, float hRatio, float canvasSize, int originWidth, int originHeight, int currentWidth, int currentHeight) {
		ScreenAdapter scaleUtil = ScreenAdapter.getInstance();
		Matrix matrix = new Matrix();
		// postTranslate then postScale maps a point p to (p + canvasSize/2) * ratio; example:
		// canvasSize 100, wRatio 2 and left 10 give (10 + 50) * 2 = 120.
		matrix.postTranslate(canvasSize / 2f, canvasSize / 2f);
		matrix.postScale(wRatio, hRatio);
		RectF layoutRect = new RectF();
		for (ImageLayout l : puzzle.getImageLayouts()) {
			l.getPaddedRect(layoutRect);
			matrix.mapRect(layoutRect);
			RectF finalR = new RectF(ScreenAdapter.scaleByRatio(layoutRect.left, originWidth, currentWidth),
					ScreenAdapter.scaleByRatio(layoutRect.top, originHeight, currentHeight),
					ScreenAdapter.scaleByRatio(layoutRect.right, originWidth, currentWidth),
					ScreenAdapter.scaleByRatio(layoutRect.bottom, originHeight, currentHeight));
			// The radius is scaled against the larger canvas side, not the screen width used by
			// onDraw.
			rectShadow.setRadius(scaleUtil.ratioScale(layoutScale * layoutRound, Math.max(canvas.getWidth(), canvas.getHeight())));
			if (l.getLayoutDraw() instanceof BorderPathRenderer) {
				setShape(ShapeType.SPECIAL_PATH);
			} else if (l.getLayoutDraw() instanceof MaskDrawer){
				setShape(ShapeType.OVAL);
			} else if (l.getLayoutDraw() instanceof PathLayoutRenderer){
				setShape(ShapeType.PATH);
			} else {
				setShape(ShapeType.RECT);
			}
			// As in onDraw, squaring depends on the renderer chosen just above.
			squareBounds(finalR);
			// Set on every cell to the original size, even when the blurred path renderer is not
			// the one in use.
			specialPathShadow.setCanvasSize(originWidth, originHeight);

			// A fresh Depth3 set per cell; its blur and offset values are rescaled between
			// originHeight and this view's current height.
			ShadowParams shadowParams = new ShadowParams();
			shadowParams.loadFrom(getContext(), ShadowConfig.Depth3);
			shadowParams.blurTop = ScreenAdapter.scaleByRatio(shadowParams.blurTop, originHeight, this.getHeight());
			shadowParams.blurBottom = ScreenAdapter.scaleByRatio(shadowParams.blurBottom, originHeight, this.getHeight());
			shadowParams.offsetTop = ScreenAdapter.scaleByRatio(shadowParams.offsetTop, originHeight, this.getHeight());
			shadowParams.offsetBottom = ScreenAdapter.scaleByRatio(shadowParams.offsetBottom, originHeight, this.getHeight());

			shadow.update(shadowParams, (int) finalR.left, (int) finalR.top, (int) finalR.right, (int) finalR.bottom);
			// For path cells the renderer's bounds restart at 0,0, because the path built here
			// carries absolute canvas coordinates.
			if (shadow instanceof PathShadowRenderer && l instanceof LinePathImageLayout) {
				shadow.update(shadowParams, 0, 0, (int) finalR.right, (int) finalR.bottom);
				Path pathShadow = new Path();
				// A nonzero layout round uses the rounded outline: points come in triples, the
				// first joined with a line and the next two used as control and end of a quadratic
				// curve.
				if (((LinePathImageLayout) l).getLayoutRound() != 0f) {
					List<PointF> pointFList = ((LinePathImageLayout) l).getBezierPointList();
					boolean isStart = true;
					for (int i = 0; i < pointFList.size(); ) {
						// 2 * canvasSize / 2 equals canvasSize, so x is canvasSize plus the
						// rescaled coordinate times wRatio; example: canvasSize 100, rescaled x 30
						// and wRatio 2 give 160. Both x and y here use the width sizes and wRatio.
						float x1 = 2 * canvasSize / 2 + ScreenAdapter.scaleByRatio(pointFList.get(i).x, originWidth, currentWidth) * wRatio;
						float y1 = 2 * canvasSize / 2 + ScreenAdapter.scaleByRatio(pointFList.get(i).y, originWidth, currentWidth) * wRatio;
						if (isStart) {
							pathShadow.moveTo(x1, y1);
							isStart = false;
						}
						pathShadow.lineTo(x1, y1);
						float x2 = 2 * canvasSize / 2 + ScreenAdapter.scaleByRatio(pointFList.get(i + 1).x, originWidth, currentWidth) * wRatio;
						float y2 = 2 * canvasSize / 2 + ScreenAdapter.scaleByRatio(pointFList.get(i + 1).y, originWidth, currentWidth) * wRatio;
						float x3 = 2 * canvasSize / 2 + ScreenAdapter.scaleByRatio(pointFList.get(i + 2).x, originWidth, currentWidth) * wRatio;
						float y3 = 2 * canvasSize / 2 + ScreenAdapter.scaleByRatio(pointFList.get(i + 2).y, originWidth, currentWidth) * wRatio;
						pathShadow.quadTo(x2, y2, x3, y3);
						i = i + 3;
					}
				} else {
					boolean isStart = true;
					// Without rounding the outline is the straight polygon through the vertices;
					// the first vertex gets both moveTo and lineTo.
					List<PointF> pointFList = ((LinePathImageLayout) l).getVertexPointList();
					for (PointF pointF : pointFList) {
						float x = 2 * canvasSize / 2 + ScreenAdapter.scaleByRatio(pointF.x, originWidth, currentWidth) * wRatio;
						float y = 2 * canvasSize / 2 + ScreenAdapter.scaleByRatio(pointF.y, originWidth, currentWidth) * wRatio;
						if (isStart) {
							pathShadow.moveTo(x, y);
							isStart = false;
						}
						Log.i("MyData", "name " + ((LinePathImageLayout) l).getName() + " x " + x + " y " + y);
						pathShadow.lineTo(x, y);
					}
				}
				// Closing joins the last point back to the first.
				pathShadow.close();
				((PathShadowRenderer) shadow).setPath(pathShadow);
			}

			else if(shadow instanceof PathShadowRenderer && l instanceof ShapePathImageLayout){
				shadow.update(shadowParams, 0, 0, (int) finalR.right, (int) finalR.bottom);
				// The draw path is copied before transforming, leaving the layout's own path
				// untouched.
				Path path =  new Path(((ShapePathImageLayout) l).getDrawPath());
				RectF bound = new RectF();
				((ShapePathImageLayout) l).getPaddedRect(bound);
				// Uniform scale from layout to output; example: originWidth 1080, wRatio 0.5 and
				// currentWidth 540 give 1.0.
				float ratio = originWidth * wRatio / currentWidth;
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.setScale(ratio,ratio);
				// The scaled path is then moved to the padded rect's top-left, mapped like the
				// points above but with the height sizes and hRatio for y.
				scaleMatrix.postTranslate(2*canvasSize / 2 + ScreenAdapter.scaleByRatio(bound.left, originWidth, currentWidth) * wRatio, 2*canvasSize / 2 + ScreenAdapter.scaleByRatio(bound.top, originHeight, currentHeight) * hRatio);
				path.transform(scaleMatrix);
				path.close();

				((PathShadowRenderer) shadow).setPath(path);
			}

			else if(shadow instanceof BlurredPathShadowRenderer && l instanceof SpecialShapePathImageLayout){
				shadow.update(shadowParams, 0, 0, (int) finalR.right, (int) finalR.bottom);
				// Same transform as the shape path branch, applied to the special shape's draw
				// path.
				Path path =  new Path(((SpecialShapePathImageLayout) l).getDrawPath());
				RectF bound = new RectF();
				((SpecialShapePathImageLayout) l).getPaddedRect(bound);
				float ratio = originWidth * wRatio / currentWidth;
				Matrix scaleMatrix = new Matrix();
				scaleMatrix.setScale(ratio,ratio);
				scaleMatrix.postTranslate(2*canvasSize / 2 + ScreenAdapter.scaleByRatio(bound.left, originWidth, currentWidth) * wRatio, 2*canvasSize / 2 + ScreenAdapter.scaleByRatio(bound.top, originHeight, currentHeight) * hRatio);
				path.transform(scaleMatrix);
				path.close();

				((PathShadowRenderer) shadow).setPath(path);
			}

			if (shadow instanceof BlurredPathShadowRenderer) {
				// The blurred renderer's output is drawn as a soft alpha mask at alpha 80 of 255
				// (about 31 percent) with a 15-pixel normal blur.
				Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				alphaPaint.setAlpha(80);
				alphaPaint.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL));
				int[] offset = new int[2];
				// extractAlpha returns the pixel offset of the blurred halo, so the canvas is moved
				// by it before drawing and restored after, leaving later layouts unaffected.
				Bitmap bitmap1 = ((BlurredPathShadowRenderer)shadow).renderBitmap(2f).extractAlpha(alphaPaint, offset);
				canvas.translate(offset[0], offset[1]);
				canvas.drawBitmap(bitmap1, 0, 0, alphaPaint);
				canvas.translate(-offset[0], -offset[1]);
			} else {
				// The other renderers draw straight onto the canvas.
				shadow.draw(canvas);
			}
		}
	}


	/** For oval shadows, shrinks the bounds to a centered square. */
	private void squareBounds(RectF bounds) {
		// Compares by identity with ovalShadow, so it depends on setShape having run for this cell
		// first.
		if (shadow == ovalShadow) {
			if (bounds.width() < bounds.height()) {
				// Example: 60 wide by 100 tall gives padding 20, moving top and bottom in by 20
				// for a 60 by 60 square; equal sides take the else branch with padding 0.
				float padding = (bounds.height() - bounds.width()) / 2f;
				bounds.top += padding;
				bounds.bottom -= padding;
			} else {
				float padding = (bounds.width() - bounds.height()) / 2f;
				bounds.left += padding;
				bounds.right -= padding;
			}
		}
	}
}
