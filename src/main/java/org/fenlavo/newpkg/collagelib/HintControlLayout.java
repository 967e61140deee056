/*
 * Draws resize hints over a collage: when drawHints is on, onDraw paints a faded red bar with a
 * short red-and-white grip in its middle along each edge that can be dragged. In ALL mode it walks
 * the CollageLayoutData's controls, line layouts and path groups. In SINGLE mode it draws only the
 * edges of the ImageLayout from setImageLayout, picked by getShowOrientation, plus the shared
 * edges of a path-shaped image. setPaddingLayout has to be called before setLocationRect, which
 * grows the rect by that padding and installs RelativeLayout params. drawSegment trims sloped
 * edges and passes them to drawGradientSegment, which orders the endpoints and builds the fade
 * shader.
 */
package org.fenlavo.newpkg.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.List;

import org.fenlavo.collagelib.core.CompositeImageLayout;
import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.collagelib.core.LayoutGroup;
import org.fenlavo.collagelib.core.LayoutItem;
import org.fenlavo.collagelib.core.LayoutLine;
import org.fenlavo.collagelib.core.LinePathImageLayout2;
import org.fenlavo.collagelib.core.LinePathImageLayout;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

/**
 * 
 * 缩放提示控制器，仅作为显示用途，无具体的触摸事件
 */
public class HintControlLayout extends View implements LayoutItem {

	/** 线条画笔 */
	private Paint whitePaint, redPaint, gradientPaint;
	/** 白色画笔线条宽度 */
	private float whiteStrokeWidth = 4;
	/** 红色画笔线条宽度 */
	private float redStrokeWidth = 6;
	/** 颜色变化画笔线条宽度 */
	private float gradientStrokeWidth = 2.5f; 
	/** 提示结束的间距 */
	private float endInset = 5;
	/**
	 * 操作提示的位置比例，不能大于0.5， 小于0.5,就不与图片位置对应，是在空白处提示操作 0.5是图片中间
	 */
	private float edgeRatio = 0.38f;
	/** 操作提示的矩形区域 */
	private RectF targetRect;

    /**
     * Image whose edges SINGLE mode hints; while it is null, SINGLE mode draws nothing.
     */
    private ImageLayout imageLayout;
	
	/**
	 * Source of the controls, line layouts, groups and adjacency lists that onDraw and
	 * getShowOrientation read without a null check.
	 */
	private CollageLayoutData puzzleLayout;
	
	/**
	 * SINGLE draws only the selected image's edges and ALL draws every divider; the field hintMode
	 * starts as ALL.
	 */
	public static enum HintMode {
		/**
		 * 显示对应图片的方向
		 */
		SINGLE,

		/**
		 * 全部显示
		 */
		ALL;
	}

	public HintControlLayout(Context context, CollageLayoutData puzzleLayout) {
		super(context);
		this.puzzleLayout = puzzleLayout;
		// Each size is passed through DensityUtil.dip2px once here, so all later drawing treats
		// these fields as pixels.
		endInset = DensityUtil.dip2px(context, endInset);
		gradientStrokeWidth = DensityUtil.dip2px(context, gradientStrokeWidth);
		redStrokeWidth = DensityUtil.dip2px(context, redStrokeWidth);
		whiteStrokeWidth = DensityUtil.dip2px(context, whiteStrokeWidth);
		
		gradientPaint = new Paint();
		gradientPaint.setColor(Color.parseColor("#FB5065"));
		gradientPaint.setStrokeWidth(gradientStrokeWidth);
		gradientPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// The red stroke is wider than the white one and both have round caps, so drawing red
		// first and then white on the same line leaves a red rim around a white grip.
		redPaint = new Paint();
		redPaint.setColor(Color.parseColor("#FB5065"));
		redPaint.setStrokeWidth(redStrokeWidth);
		redPaint.setStrokeCap(Paint.Cap.ROUND);

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStrokeWidth(whiteStrokeWidth);
		whitePaint.setStrokeCap(Paint.Cap.ROUND);

		targetRect = new RectF();
		
		gradientPaint.setAntiAlias(true);
		whitePaint.setAntiAlias(true);
		redPaint.setAntiAlias(true);
	}
	
	@Override
	public String getName() {
		// The LayoutItem methods here return null or do nothing; this view keeps only the rect
		// given to setLocationRect.
		return null;
	}


	public void setName(String mName) {
		
	}

	

	@Override
	public void addTopItem(LayoutItem item) {
		
	}

	@Override
	public void removeTopItem(LayoutItem item) {
		
	}

	@Override
	public void removeBottomItem(LayoutItem item) {
		
	}

	@Override
	public void addBottomItem(LayoutItem item) {
		
	}

	@Override
	public void setLocationRect(RectF rect) {
		// The rect is copied, and expandedRect grows it on every side by paddingLayout: with
		// padding 10, (0,0,100,100) becomes (-10,-10,110,110), which then sets this view's bounds.
		targetRect = new RectF(rect);
		expandedRect = new RectF();
		expandedRect.left = targetRect.left - paddingLayout;
		expandedRect.right = targetRect.right + paddingLayout;
		expandedRect.top = targetRect.top - paddingLayout;
		expandedRect.bottom = targetRect.bottom + paddingLayout;
		updateLayoutParams();
	}
	/**
	 * 单个图片的控制提示
	 * @param imageLayout
	 */
	public void setImageLayout(ImageLayout imageLayout) {
		// Read by SINGLE mode and getShowOrientation; this setter does not request a redraw.
		this.imageLayout = imageLayout;
	}

	@Override
	public void readLocationRect(RectF rect) {
		
	}

	@Override
	public void moveUp(float distance) {
	}

	@Override
	public void moveLeft(float distance) {
	}

	@Override
	public void moveRight(float distance) {
	}

	@Override
	public void moveDown(float distance) {
	}
	
	/**
	 * Added on each side in setLocationRect, so it only takes effect if set before that call.
	 */
	private float paddingLayout;
	
	private RectF expandedRect;

	/**
	 * Accumulated by multiplyScaleX/Y and applied only to the group line extreme points in ALL
	 * mode.
	 */
	private float scaleX = 1.0f, scaleY = 1.0f;
	
	/** 是否绘制提示标识 */
	public boolean drawHints = false;
	
	@Override
	protected void onDraw(Canvas canvas) {
		// When hints are off, the method returns before anything is drawn, background included.
		if (!drawHints) {
			return ;
		}
		super.onDraw(canvas);
		
		// Decoded lazily on the first draw, and again if the bitmap has been recycled since.
		if(pullBtnBitmap == null || pullBtnBitmap.isRecycled()){
			pullBtnBitmap = ImageUtils.decodeResource(getResources(),
					R.mipmap.img_pull_btn_h);
		}
		if (hintMode == HintMode.ALL) {
			// frame and the two points are reused across all three loops; readLocationRect
			// overwrites frame each time.
			RectF frame = new RectF();
			PointF startPt = new PointF();
			PointF endPt = new PointF();
			
			// Each control gets a vertical hint at the horizontal centre of its frame: the bar
			// runs from endInset below the top to endInset above the bottom, then the grip covers
			// 38% to 62% of the height, so a 500-high frame has its grip from top+190 to top+310.
			for (LayoutItem item : puzzleLayout.getControls()) {
				item.readLocationRect(frame);
				startPt.set(frame.left + frame.width() / 2, frame.top
						+ endInset);
				
				endPt.set(frame.left + frame.width() / 2, frame.bottom
						- endInset);
				drawGradientSegment(canvas, startPt, endPt);
				
				startPt.y = frame.top + frame.height() * edgeRatio;
				endPt.y = frame.bottom - frame.height() * edgeRatio;

				// Red is drawn before white so the narrower white line sits on top.
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, redPaint);
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, whitePaint);
			} 

			// Line layouts get the same hint turned horizontal, across the vertical centre of
			// their frame.
			for (LayoutItem item : puzzleLayout.getLineLayouts()) {
				item.readLocationRect(frame);
				startPt.set(frame.left + endInset, frame.top
						+ frame.height() / 2);
				endPt.set(frame.right - endInset, frame.top
						+ frame.height() / 2);
				drawGradientSegment(canvas, startPt, endPt);
				
				startPt.x = frame.left + frame.width() * edgeRatio;
				endPt.x = frame.right - frame.width() * edgeRatio;

				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, redPaint);
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, whitePaint);
			} 

			for (LinePathImageLayout2 group : puzzleLayout.getGroups()) {

				LayoutLine line = group.getLine();

				PointF pt1 = new PointF();
				// The extreme points are copied into new PointF objects, so the scaling changes
				// only these copies and not the line's own points.
				pt1.set(((LayoutLine) line).getSExtremePoint());
				pt1.x *= scaleX;
				pt1.y *= scaleY;

				PointF pt2 = new PointF();
				pt2.set(((LayoutLine) line).getEExtremePoint());
				pt2.x *= scaleX;
				pt2.y *= scaleY;

				drawSegment(canvas, line.slope, pt1, pt2);
			} 
		} else if(hintMode == HintMode.SINGLE && imageLayout != null){
			// faceDir's four fields are 0/1 flags, not coordinates; every side set to 1 gets a
			// hint, so several edges can be drawn together.
			Rect faceDir = getShowOrientation();
			// targetRect is overwritten with the image's current rect, replacing the copy from
			// setLocationRect.
			imageLayout.readLocationRect(targetRect);
			PointF startPt = new PointF();
			PointF endPt = new PointF();
			// Left and right edges get vertical bars on the edge's x; top and bottom edges below
			// get horizontal bars on the edge's y.
			if (faceDir.left == 1) {
				startPt.x = targetRect.left;
				startPt.y = targetRect.top + endInset;

				endPt.x = targetRect.left;
				endPt.y = targetRect.bottom - endInset;
				
				drawGradientSegment(canvas, startPt, endPt);
				
				startPt.y = targetRect.top + targetRect.height() * edgeRatio;
				endPt.y = targetRect.bottom - targetRect.height() * edgeRatio;
				
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, redPaint);
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, whitePaint);
			}
			
			if (faceDir.right == 1) {
				startPt.x = targetRect.right;
				startPt.y = targetRect.top + endInset;
				
				endPt.x = targetRect.right;
				endPt.y = targetRect.bottom - endInset;
				
				drawGradientSegment(canvas, startPt, endPt);
				
				startPt.y = targetRect.top + targetRect.height() * edgeRatio;
				endPt.y = targetRect.bottom - targetRect.height() * edgeRatio;
				
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, redPaint);
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, whitePaint);
			}
			
			if (faceDir.top == 1) {
				startPt.x = targetRect.left + endInset;
				startPt.y = targetRect.top;

				endPt.x = targetRect.right - endInset;
				endPt.y = targetRect.top;
				drawGradientSegment(canvas, startPt, endPt);
				
				startPt.x = targetRect.left + targetRect.width() * edgeRatio;
				endPt.x = targetRect.right - targetRect.width() * edgeRatio;
				
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, redPaint);
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, whitePaint);
			}
			
			if (faceDir.bottom == 1) {
				startPt.x = targetRect.left + endInset;
				startPt.y = targetRect.bottom;

				endPt.x = targetRect.right - endInset;
				endPt.y = targetRect.bottom;
				
				drawGradientSegment(canvas, startPt, endPt);
				
				startPt.x = targetRect.left + targetRect.width() * edgeRatio;
				endPt.x = targetRect.right - targetRect.width() * edgeRatio;
				
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, redPaint);				
				canvas.drawLine(startPt.x, startPt.y, endPt.x, endPt.y, whitePaint);
			}
			
			if(imageLayout instanceof LinePathImageLayout){
				if(pullBtnBitmap == null || pullBtnBitmap.isRecycled()){
					pullBtnBitmap = ImageUtils.decodeResource(getResources(),
							R.mipmap.img_pull_btn_h);
				}
				gradientPaint.setStyle(Paint.Style.FILL);
				LinePathImageLayout tempLayout = (LinePathImageLayout) imageLayout;
				// Line j joins vertex j-1 to vertex j, with j=0 wrapping to the last vertex, so
				// four vertices give lines v3-v0, v0-v1, v1-v2 and v2-v3; only lines marked public
				// are hinted, and the line list needs at least as many entries as the vertex list.
				List<PointF> vertexPointList =  tempLayout.getOriVertexPointList();
				List<LayoutLine> arrayLineList = tempLayout.getLineList();
				for (int j = 0; j < vertexPointList.size(); j ++) {
					LayoutLine line = arrayLineList.get(j);
					if (!line.isPublic()) {
						continue;
					}
					PointF pt1 = vertexPointList.get(j);
					PointF pt2 ;
					if (j == 0) {
						pt2 = vertexPointList.get(vertexPointList.size() - 1);
					}else {
						pt2 = vertexPointList.get(j - 1);
					}
					drawSegment(canvas, line.slope, pt2, pt1);
				}
			}
		}
		
	}

	/**
	 * Orders the ends so pt1 is the left one, or the upper one when the rounded x values match,
	 * then strokes with a radial gradient centred on the midpoint with radius half the length: a
	 * 200-long bar is solid for 70 px each side of centre and fades to transparent over the last
	 * 30.
	 */
	private void drawGradientSegment(Canvas canvas, PointF startPt, PointF endPt) {
		PointF pt1 = new PointF();
		PointF pt2 = new PointF();
		if (Math.round(startPt.x) < Math.round(endPt.x)) {
			pt1.set(startPt);
			pt2.set(endPt);
		} else if (Math.round(startPt.x) == Math.round(endPt.x)) {
			if (startPt.y < endPt.y) {
				pt1.set(startPt);
				pt2.set(endPt);
			}else {
				pt1.set(endPt);
				pt2.set(startPt);
			}
		} else {
			pt1.set(endPt);
			pt2.set(startPt);
		}
		double length = Math.sqrt(Math.pow((pt1.x - pt2.x), 2)
				+ Math.pow((pt1.y - pt2.y), 2));
		RadialGradient localRadialGradient = new RadialGradient(
				(pt1.x + (pt2.x - pt1.x) / 2),
				(pt1.y + (pt2.y - pt1.y) / 2), (float) length / 2,
				new int[] { Color.parseColor("#FB5065"),Color.parseColor("#00FB5065") }, new float[]{0.7f,1f}, Shader.TileMode.CLAMP);
		gradientPaint.setShader(localRadialGradient);
		canvas.drawLine(pt1.x, pt1.y, pt2.x, pt2.y, gradientPaint);
	}
	
	/**
	 * Shortens an edge by endInset for the faded bar, then draws the grip over the middle of the
	 * edge; the sign of slop picks how y steps against x.
	 */
	private void drawSegment(Canvas canvas, float slop, PointF startPt,
			PointF endPt) {
		PointF pt1 = new PointF();
		PointF pt2 = new PointF();
		if (Math.round(startPt.x) < Math.round(endPt.x)) {
			pt1.set(startPt);
			pt2.set(endPt);
		} else if (Math.round(startPt.x) == Math.round(endPt.x)) {
			if (startPt.y < endPt.y) {
				pt1.set(startPt);
				pt2.set(endPt);
			}else {
				pt1.set(endPt);
				pt2.set(startPt);
			}
		} else {
			pt1.set(endPt);
			pt2.set(startPt);
		}
		double length = Math.sqrt(Math.pow((pt1.x - pt2.x), 2)
				+ Math.pow((pt1.y - pt2.y), 2));
		// Because the offsets are nearly the full span, start moves from pt1 almost to pt2 and
		// final the other way, so each ends endInset from the opposite end: for pt1 (0,0), pt2
		// (100,0) and endInset 5, lengthScale is 0.95, offsetX 95, start x is 95 and final x 5,
		// which drawGradientSegment re-sorts into a bar from 5 to 95.
		float lengthScale = (float) ((length - endInset) / length);
		float offsetX = Math.abs(pt2.x - pt1.x) * lengthScale;
		float offsetY = Math.abs(pt2.y - pt1.y) * lengthScale;
		
		float startX, startY, finalX, finalY;

		// Here y steps against x, which keeps both points on a line that falls as x rises: pt1
		// (0,100), pt2 (100,0) gives length 141.42, offset 96.46, and start (96.46,3.54) and final
		// (3.54,96.46), both on x+y=100.
		if (slop <= 0) {
			startX = pt1.x + offsetX;
			startY = pt1.y - offsetY;
			finalX = pt2.x - offsetX;
			finalY = pt2.y + offsetY;

		} else if (Math.round(pt1.x) == Math.round(pt2.x)) {
			startX = pt1.x;
			startY = pt1.y + endInset;
			finalX = pt2.x;
			finalY = pt2.y - endInset;
		} else {
			startX = pt1.x + offsetX;
			startY = pt1.y + offsetY;
			finalX = pt2.x - offsetX;
			finalY = pt2.y - offsetY;
		}
		
		
		drawGradientSegment(canvas, new PointF(startX, startY), new PointF(finalX, finalY));
		// The grip uses edgeRatio as the offset from each end, so it spans the middle 24%: for an
		// x span of 100 it runs from 38 to 62.
		offsetX = Math.abs(pt2.x - pt1.x) * edgeRatio;
		offsetY = Math.abs(pt2.y - pt1.y) * edgeRatio;
		if (slop <= 0) {
			startX = pt1.x + offsetX;
			startY = pt1.y - offsetY;
			finalX = pt2.x - offsetX;
			finalY = pt2.y + offsetY;
		} else if (Math.round(pt1.x) == Math.round(pt2.x)) {
			startX = pt1.x;
			startY = pt1.y + offsetY;
			finalX = pt2.x;
			finalY = pt2.y - offsetY;
		}else{
			startX = pt1.x + offsetX;
			startY = pt1.y + offsetY;
			finalX = pt2.x - offsetX;
			finalY = pt2.y - offsetY;
		}
		canvas.drawLine(startX, startY, finalX, finalY, redPaint);
		canvas.drawLine(startX, startY, finalX, finalY, whitePaint);
	}
	
	
	/**
	 * 获取image 的显示方向
	 * 
	 * @return
	 */
	public Rect getShowOrientation() {
		// The result's fields act as flags: an image among a line layout's bottom items sets
		// bottom, and among its top items sets top; among a control's left layouts it sets right,
		// and among its right layouts it sets left; sides that match nothing stay 0.
		CollageLayoutData mPuzzleLayout = this.puzzleLayout;
		Rect result = new Rect();

		for (LayoutGroup item : mPuzzleLayout.getLineLayouts()) {
			if (item.getBottomItems().indexOf(imageLayout) != -1) {
				result.bottom = 1;
			}
			if (item.getTopItems().indexOf(imageLayout) != -1) {
				result.top = 1;
			}
		}
		
		for (CompositeImageLayout item : mPuzzleLayout.getControls()) {
			if (item.getLeftLayouts().indexOf(imageLayout) != -1) {
				result.right = 1;
			}
			if (item.getRightLayouts().indexOf(imageLayout) != -1) {
				result.left = 1;
			}
		}
		return result;
	}
	
	
	private void updateLayoutParams() {
		// The truncated size passed to the constructor is replaced by rounded values, and the
		// margins are rounded half up, so a left of 10.6 gives a margin of 11.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) expandedRect.width(),
				(int) expandedRect.height());
		param.leftMargin = (int) (expandedRect.left + 0.5f);
		param.topMargin = (int) (expandedRect.top + 0.5f);
		param.width = (int) (expandedRect.width() + 0.5f);
		param.height = (int) (expandedRect.height() + 0.5f);
		setLayoutParams(param);
	}
	
	private Bitmap pullBtnBitmap;
	
	/**
	 * 设置控制器的显示模式
	 * 
	 * @param hintControlState
	 */
	public void setHintControlState(HintMode hintControlState) {
		// This setter does not redraw; the new mode is used on the next draw.
		hintMode = hintControlState;
	}

	private HintMode hintMode = HintMode.ALL;

	public void setPaddingLayout(float paddingLayout) {
		this.paddingLayout = paddingLayout;
	}

	public void multiplyScaleX(float f) {
		// The factors multiply, so calls with 2 and then 0.5 leave the scale at 1.
		scaleX *= f;
	}
	
	public void multiplyScaleY(float f) {
		scaleY *= f;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// An animation is attached only when the visibility really changes; clearAnimation first
		// drops any fade that is still running.
		if (visibility != getVisibility()) {
			clearAnimation();
			Animation anim = null;
			if (visibility == View.VISIBLE) {
				anim = AnimationUtils.loadAnimation(getContext(), R.anim.show_hint_control_anim);
			}else {
				anim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_hint_control_anim);
			}
			setAnimation(anim);
		}
		super.setVisibility(visibility);
	}
	
	public void setVisibilityNoAnim(int visibility) {
		// Changes visibility with no fade and cancels any fade that is running.
		clearAnimation();
		super.setVisibility(visibility);
	}
}
