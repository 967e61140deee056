/*
 * Builds a polygonal image cell from a closed ring of LayoutLine edges: each neighbouring pair of
 * lines is intersected to give a corner, and the corners form the Path that PathLayoutRenderer
 * draws and containsPoint hit-tests. updateMargins recomputes all of the geometry. It scales
 * copies of the lines by scaleX and scaleY and offsets edges named in paddingOrientation by the
 * padding. It then intersects them again, stores the bounding box in layoutRect and redraws the
 * path relative to that box, optionally with quadratic rounded corners. setPaddingLayout,
 * scaleHorizontal and scaleVertical change state and then call updateMargins. setLayoutRound,
 * setLineList and setPaddingOrientation only store values, so updateMargins must run after them.
 */
package org.fenlavo.collagelib.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fenlavo.newpkg.collagelib.PathLayoutRenderer;
import org.fenlavo.newpkg.collagelib.ScreenAdapter;

/**
 * 以直线为边框的图片布局
 */
public class LinePathImageLayout extends ImageLayout {
	/** 直线路径 */
	private Path path;
	/** 扩展线条 */
	protected List<LayoutLine> lineList;
	/** 图片边界绘制器 */
	private PathLayoutRenderer pathDraw;
	/** x轴缩放比率 */
	private float scaleX=1.0f;
	/** y轴缩放比率 */
	private float scaleY=1.0f;
	/** 扩展边框 */
	private float paddingLayout2=0;
	/**
	 * LineSwapper objects given through setHandlers; setPaddingLayout gives each the new spacing
	 * and init then calls apply on each. While null, both steps are skipped.
	 */
	private List<LineSwapper> handlers;
	/**
	 * Bounding box of the padded polygon in the same coordinates as the lines, refreshed by
	 * updateMargins; path is stored relative to its top-left corner.
	 */
	private RectF layoutRect=new RectF();
	/**
	 * After updateMargins, the corners of the scaled, padded polygon in line coordinates; corner i
	 * is where edge i meets edge i+1, with the last edge wrapping to edge 0.
	 */
	private List<PointF> vertexPointList;
	/** 使用贝塞尔曲线修饰过的边角点 */
	private List<PointF> bezierPointList;
	/** 原始位置的边角点 */
	private List<PointF> oriVertexPointList;
	/** 贝塞尔圆角效果 */
	private float layoutRound;
	/**
	 * Maps a line name to "top", "bottom", "left" or "right", choosing which side each edge is
	 * offset to when padding is nonzero; names missing from the map get updateWithPoint(null).
	 * While the map is null, edges are only scaled.
	 */
	private Map<String, String> paddingOrientation;
	
	
	/**
	 * The renderer is built around the same Path instance that updateMargins later resets and
	 * refills, so path must exist before PathLayoutRenderer is created. handlers and
	 * paddingOrientation stay null here.
	 */
	public LinePathImageLayout(Context context) {
		super(context);
		lineList=new ArrayList<LayoutLine>();
		// 产生一个路径
		path=new Path();
		pathDraw=new PathLayoutRenderer(this, path);
		setLayoutDraw(pathDraw);
		
		vertexPointList = new ArrayList<PointF>();
		bezierPointList = new ArrayList<PointF>();
		oriVertexPointList = new ArrayList<PointF>();
	}
	
	/**
	 * This constructor sets up path, lineList, the renderer and the point lists like the
	 * single-argument constructor.
	 */
	public LinePathImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineList=new ArrayList<LayoutLine>();
		// 产生一个路径
		path=new Path();
		pathDraw=new PathLayoutRenderer(this, path);
		setLayoutDraw(pathDraw);
		
		vertexPointList = new ArrayList<PointF>();
		bezierPointList = new ArrayList<PointF>();
		oriVertexPointList = new ArrayList<PointF>();
	}
	
	/**
	 * Copies the values of layoutRect into the caller's rect, so later rebuilds do not change it.
	 */
	@Override
	public void getPaddedRect(RectF rect) {
		rect.set(layoutRect);
	}
	
	/**
	 * Hit test in two stages: a quick check against layoutRect, then an exact check against the
	 * polygon. Because path is stored relative to layoutRect's top-left, the point is shifted
	 * first, and Region works in ints, so it is truncated; with layoutRect.left 100, a touch at x
	 * 150.7 is tested at 50.
	 */
	@Override
	public boolean containsPoint(float x, float y) {
		Region region = new Region();
		if(path!=null) {
			// 手势检测
			RectF bounds=new RectF();
			if(layoutRect.contains(x, y)) {
				
				x=x-layoutRect.left;
				y=y-layoutRect.top;
				// 手势检测
				path.computeBounds(bounds, true);
				// Region.setPath needs a clip region; the path's own bounds, truncated to ints,
				// are used.
				region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
				boolean result=region.contains((int)x, (int)y);
				return result;
			}
		}
		return false;
	}
	
	/**
	 * The four move methods leave the layout unchanged.
	 */
	@Override
	public void moveLeft(float moveX) {
	}

	@Override
	public void moveUp(float moveY) {
	}

	@Override
	public void moveRight(float moveX) {
	}

	@Override
	public void moveDown(float moveY) {
	}

	/**
	 * Order matters: the handlers receive the new spacing before init applies them, and only then
	 * does updateMargins rebuild the polygon from the resulting lines and the new padding value.
	 */
	@Override
	public void setPaddingLayout(float paddingLayout2) {
		this.paddingLayout2 = paddingLayout2;
		if(handlers!=null) {
			for(LineSwapper h : handlers) {
				h.setSpacing(paddingLayout2);
			}
		}
		init();
		updateMargins();
		invalidate();
	}
	
	/**
	 * setLayerType exists from Honeycomb on, so older versions skip the call.
	 */
	private void setSoftwareLayer(View view) {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * Scale factors accumulate: two calls with 2 leave scaleX at 4, and updateMargins multiplies
	 * every line coordinate by it. A scale of 0 collapses the shape and later calls cannot undo
	 * it.
	 */
	public void scaleHorizontal(float scale) {
		scaleX*=scale;
		updateMargins();
		invalidate();
	}
	
	public void scaleVertical(float scale) {
		scaleY*=scale;
		updateMargins();
		invalidate();
	}

	@Override
	public float getPaddingLayout() {
		return this.paddingLayout2;
	}

	/**
	 * Returns the live list; changes to it show up at the next updateMargins.
	 */
	public List<LayoutLine> getLineList() {
		return lineList;
	}
	
	public void init()
	{
		// 重置所有边框
		if(this.handlers != null) {
			for(LineSwapper h : this.handlers) {
				h.apply();
			}
		}
	}

	/**
	 * Rebuilds all derived geometry from lineList, scaleX, scaleY, paddingLayout2,
	 * paddingOrientation and layoutRound. lineList must be non-null and hold the edges in ring
	 * order so each line meets the next; the old point lists and path contents are discarded
	 * first.
	 */
	public void updateMargins() {
		vertexPointList.clear();
		bezierPointList.clear();
		oriVertexPointList.clear();
		path.reset();
		
		LayoutLine line1, line2;
		PointF point;
		// First pass uses the unscaled original lines: each neighbouring pair's crossing is
		// recorded on both lines through addCrossover and kept in oriVertexPointList.
		for (int i = 0; i < lineList.size(); i++) {
			line1 = lineList.get(i);
			if(i == (lineList.size()-1)) { line2=lineList.get(0); } else { line2=lineList.get(i+1); }
			point = intersect(line1, line2);
			line1.addCrossover(new PointF(point.x, point.y));
			line2.addCrossover(new PointF(point.x, point.y));
			if(null != point) {
				vertexPointList.add(point);
				oriVertexPointList.add(new PointF(point.x, point.y));
			}
		}
		//此时vertexPointList为多边形的各个顶点坐标
		for (int i = 0; i < oriVertexPointList.size(); i++) {
			// oriVertexPointList ends up scaled but unpadded; corner (100, 50) with scaleX 2 and
			// scaleY 0.5 becomes (200, 25).
			PointF point2 = oriVertexPointList.get(i);
			point2.x *= scaleX;
			point2.y *= scaleY;
		}
		
		// Scaling and padding below act on the objects returned by copy(). If copy throws, the
		// loop stops and only the lines copied so far are used.
		List<LayoutLine> lineListCopy = new ArrayList<LayoutLine>();
		
		if(lineList != null) {
			try {
				for (LayoutLine im : lineList) {
					lineListCopy.add(im.copy());
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		for (int i = 0; i < lineListCopy.size(); i++) {
			LayoutLine im = lineListCopy.get(i);
			// Each copy is scaled endpoint by endpoint; with zero padding no edge is moved.
			im.setLine(im.getStartPoint().x * scaleX, im.getStartPoint().y * scaleY, im.getEndPoint().x * scaleX, im.getEndPoint().y * scaleY);
			if(paddingLayout2 == 0) { // 间距参数为0时跳过
				continue;
			}

			// Two candidate points lie on either side of the edge's midpoint, each paddingLayout2
			// away at right angles to the edge.
			PointF centerPoint = new PointF(
					im.getStartPoint().x + (im.getEndPoint().x - im.getStartPoint().x) / 2,
					im.getStartPoint().y + (im.getEndPoint().y - im.getStartPoint().y) / 2);

			PointF intersectPoint = new PointF();
			PointF intersectPoint2 = new PointF();

			if(im.getStartPoint().x == im.getEndPoint().x) {

				intersectPoint = new PointF(centerPoint.x - paddingLayout2,
						centerPoint.y);

				intersectPoint2 = new PointF(centerPoint.x + paddingLayout2,
						centerPoint.y);

			} else if(im.getStartPoint().y == im.getEndPoint().y) {
				intersectPoint = new PointF(centerPoint.x,
						centerPoint.y - paddingLayout2);

				intersectPoint2 = new PointF(centerPoint.x, centerPoint.y
						+ paddingLayout2);

			} else {
				float paddY1X, paddY1Y, paddY2X, paddY2Y;
				// The angle is treated as degrees and dividing by sin 90° leaves the padding p
				// unchanged, so paddY1X is |p·cos(angle)| and paddY1Y is |p·sin(angle)|, swapped
				// onto the axes to give the normal. With p 10 and angle 30 they are 8.66 and 5;
				// for a negative slope the points are the midpoint ∓(5, 8.66), both 10 away.
				paddY1X = (float) (paddingLayout2 / Math.sin(Math.toRadians(90)) * Math.sin(Math.toRadians(90.0 - im.angle)));
				paddY1X = (float) Math.abs(paddY1X);
				paddY1Y = (float) (paddingLayout2 / Math.sin(Math.toRadians(90)) * Math.sin(Math.toRadians(im.angle)));
				paddY1Y = (float) Math.abs(paddY1Y);
				
				// In both branches intersectPoint is the candidate with the smaller y, just as it
				// is the left one for vertical edges and the upper one for horizontal edges.
				if(im.slope < 0) {
					intersectPoint = new PointF(centerPoint.x - paddY1Y,
							centerPoint.y - paddY1X);

					intersectPoint2 = new PointF(centerPoint.x + paddY1Y,
							centerPoint.y + paddY1X);
				} else {
					intersectPoint2 = new PointF(centerPoint.x - paddY1Y,
							centerPoint.y + paddY1X);
					
					intersectPoint = new PointF(centerPoint.x + paddY1Y,
							centerPoint.y - paddY1X);
				}
			}
			if(paddingOrientation != null) {
				// 为了区分哪条边框才使用此方法
				String orientation=paddingOrientation.get(im.getName());
				// "top" and "left" take intersectPoint, "bottom" and "right" take intersectPoint2;
				// any other or missing value passes null to updateWithPoint.
				if("top".equals(orientation)) {
					im.updateWithPoint(intersectPoint);
				} else if("bottom".equals(orientation)) {
					im.updateWithPoint(intersectPoint2);
				} else if("left".equals(orientation)) {
					im.updateWithPoint(intersectPoint);
				} else if("right".equals(orientation)) {
					im.updateWithPoint(intersectPoint2);
				} else {
					im.updateWithPoint(null);
				}
			}
		}
		// Second pass intersects the scaled, padded copies, so vertexPointList now holds the
		// padded corners in line coordinates; this first path is built only to measure its bounds
		// into layoutRect.
		vertexPointList.clear();
		path.reset();

		boolean start = true;
		for(int i=0;i<lineListCopy.size();i++) {
			line1 = lineListCopy.get(i);
			if(i == (lineListCopy.size()-1)) { line2=lineListCopy.get(0); } else { line2=lineListCopy.get(i+1); }
			
			point = intersect(line1, line2);
			if(null != point) {
				vertexPointList.add(point);
				if(start) { 
					start = false;
					path.moveTo(point.x, point.y); 
				} else { 
					path.lineTo(point.x, point.y); 
				}
			}
		}
		
		path.close();
		layoutRect.set(0, 0, 0, 0);
		path.computeBounds(layoutRect, false);
		setLocationRect(layoutRect);

		// 在updateMargin中加入圆角修饰
		path.reset();
		// The path is rebuilt relative to layoutRect's top-left, which is why containsPoint and
		// bezierPointList shift by left and top. With layoutRound 0 it is the plain polygon
		// through the padded corners, and bezierPointList stays empty.
		if (layoutRound == 0) {
			start = true;
			for (PointF p : vertexPointList) {
				if (start) {
					path.moveTo(p.x - layoutRect.left, p.y - layoutRect.top);
					start = false;
				} else {
					path.lineTo(p.x - layoutRect.left, p.y - layoutRect.top);
				}
			}
		} else {
			ScreenAdapter adapter = ScreenAdapter.getInstance();
			// Corner radius is layoutRound times scaleWidth(500), recomputed per edge and capped
			// at half that edge's length so the two curves on one edge do not overlap. If
			// scaleWidth(500) gives 500, layoutRound 0.1 gives 50, and on an edge 60 long it is
			// cut to 30.
			float baseValue = adapter.scaleWidth(500);
			float round = 0;
			int i;
			start = true;

			// vertexPointList has one corner per copied line, corner i joining line i to line i+1;
			// so line1 runs from the previous corner to this one and nextLayoutLine from this
			// corner to the next.
			for (i = 0; i < lineListCopy.size(); i++) {

				line1 = lineListCopy.get(i);

				PointF currentPointF = new PointF(vertexPointList.get(i).x
						- layoutRect.left, vertexPointList.get(i).y
						- layoutRect.top);
				PointF nextPointF;
				LayoutLine nextLayoutLine;
				if (i == lineListCopy.size() - 1) {

					nextLayoutLine = lineListCopy.get(0);
					nextPointF = new PointF(vertexPointList.get(0).x
							- layoutRect.left, vertexPointList.get(0).y
							- layoutRect.top);
				} else {
					nextLayoutLine = lineListCopy.get(i + 1);
					nextPointF = new PointF(vertexPointList.get(i + 1).x
							- layoutRect.left, vertexPointList.get(i + 1).y
							- layoutRect.top);
				}
				PointF lastPointF;
				if (i == 0) {
					lastPointF = new PointF(
							vertexPointList.get(vertexPointList.size() - 1).x
									- layoutRect.left,
							vertexPointList.get(vertexPointList.size() - 1).y
									- layoutRect.top);
				} else {
					lastPointF = new PointF(vertexPointList.get(i - 1).x
							- layoutRect.left, vertexPointList.get(i - 1).y
							- layoutRect.top);
				}

				// 第一个控制点
				PointF control1 = new PointF(-1, -1);

				PointF centerPointF = new PointF(vertexPointList.get(i).x
						- layoutRect.left, vertexPointList.get(i).y
						- layoutRect.top);
				// 第二个控制点
				PointF control2 = new PointF(-1, -1);

				round = layoutRound * baseValue;

				double lineLength2 = Math.sqrt(Math.pow(currentPointF.x
						- lastPointF.x, 2)
						+ Math.pow(currentPointF.y - lastPointF.y, 2));
				if (lineLength2 / 2 < round) {
					round = (float) (lineLength2 / 2);
				}

				// control1 is placed round away from the corner along line1, towards lastPointF.
				// For a vertical line (x compared after flooring) it starts above the corner and
				// flips below when that leaves the edge: corner y 0, previous corner y 100, round
				// 10 gives y −10, outside, so control1.y becomes 10.
				if (Math.floor(line1.getStartPoint().x) == Math.floor(line1.getEndPoint().x)) {
					// 竖线
					control1.x = centerPointF.x;
					control1.y = centerPointF.y - round;
					if (Math.min(currentPointF.y, lastPointF.y) <= control1.y) {

					} else {
						control1.y = centerPointF.y + round;
					}
					if (control1.y >= Math.max(currentPointF.y, lastPointF.y)) {
						control1.y = centerPointF.y + round;
					}
				} else if (line1.getStartPoint().y == line1.getEndPoint().y) {
					// 横线
					control1.y = centerPointF.y;
					control1.x = centerPointF.x - round;
					if (Math.min(currentPointF.x, lastPointF.x) <= control1.x) {

					} else {
						control1.x = centerPointF.x + round;
					}

					if (control1.x >= Math.max(currentPointF.x, lastPointF.x)) {
						control1.x = centerPointF.x + round;
					}
				} else {
					// 普通线
					double borderPaddingY1X;
					double borderPaddingY1Y;

					// Along a sloped line the x step is |round·cos(angle)| and the y step
					// |round·sin(angle)|. The first placement follows the slope sign; if it falls
					// outside the box spanned by the corner and lastPointF, each sign is taken
					// from the direction of lastPointF instead.
					borderPaddingY1X = (round / Math.sin(Math.toRadians(90)) * Math
							.sin(Math.toRadians(90.0 - line1.angle)));
					borderPaddingY1X = Math.abs(borderPaddingY1X);
					borderPaddingY1Y = (round / Math.sin(Math.toRadians(90)) * Math
							.sin(Math.toRadians(line1.angle)));
					borderPaddingY1Y = Math.abs(borderPaddingY1Y);

					if(line1.slope < 0) {
						// 从左下角到右上角
						control1.x = (float) (centerPointF.x - borderPaddingY1X);
						control1.y = (float) (centerPointF.y + borderPaddingY1Y);

					} else {
						control1.x = (float) (centerPointF.x - borderPaddingY1X);
						control1.y = (float) (centerPointF.y - borderPaddingY1Y);

					}
					if (!isWithinBounds(currentPointF, lastPointF, control1)) {

						if (lastPointF.x < centerPointF.x) {
							control1.x = (float) (centerPointF.x - borderPaddingY1X);
						} else {
							control1.x = (float) (centerPointF.x + borderPaddingY1X);
						}

						if(lastPointF.y < centerPointF.y) {
							control1.y = (float) (centerPointF.y - borderPaddingY1Y);
						} else {
							control1.y = (float) (centerPointF.y + borderPaddingY1Y);
						}
					}
				}

				// 计算第二个控制点坐标

				round = layoutRound * baseValue;

				// round is reset and capped again against the next edge, so the two ends of one
				// curve can use different radii.
				double lineLength = Math.sqrt(Math.pow(currentPointF.x
						- nextPointF.x, 2)
						+ Math.pow(currentPointF.y - nextPointF.y, 2));

				if (lineLength / 2 < round) {
					round = (float) (lineLength / 2);
				}

				// control2 is placed the same way on nextLayoutLine, towards nextPointF; here the
				// vertical test compares exact x values.
				if (nextLayoutLine.getStartPoint().x == nextLayoutLine.getEndPoint().x) {
					// 竖线
					control2.x = centerPointF.x;
					control2.y = centerPointF.y - round;
					if (Math.min(currentPointF.y, nextPointF.y) <= control2.y) {

					} else {
						control2.y = centerPointF.y + round;
					}
					if (control2.y >= Math.max(currentPointF.y, nextPointF.y)) {
						control2.y = centerPointF.y + round;
					}

				} else if (nextLayoutLine.getStartPoint().y == nextLayoutLine.getEndPoint().y) {
					// 横线
					control2.y = centerPointF.y;
					control2.x = centerPointF.x - round;
					if (Math.min(currentPointF.x, nextPointF.x) <= control2.x) {

					} else {
						control2.x = centerPointF.x + round;
					}
					if (control2.x >= Math.max(currentPointF.x, nextPointF.x)) {
						control2.x = centerPointF.x + round;
					}

				} else {
					// 普通线
					double borderPaddingY1X = 0;
					double borderPaddingY1Y = 0;

					round = (float) (round / Math.sin(Math.toRadians(90)));

					borderPaddingY1X = (round * Math.sin(Math.toRadians(90 - nextLayoutLine.angle)));
					borderPaddingY1X = Math.abs(borderPaddingY1X);

					borderPaddingY1Y = (round * Math
							.sin(Math.toRadians(nextLayoutLine.angle)));
					borderPaddingY1Y = Math.abs(borderPaddingY1Y);

					if(nextLayoutLine.slope < 0) {
						// 从左下角到右上角
						control2.x = (float) (centerPointF.x + borderPaddingY1X);
						control2.y = (float) (centerPointF.y - borderPaddingY1Y);

					} else {
						control2.x = (float) (centerPointF.x + borderPaddingY1X);
						control2.y = (float) (centerPointF.y + borderPaddingY1Y);

					}
					if (!isWithinBounds(currentPointF, nextPointF, control2)) {

						if (nextPointF.x < centerPointF.x) {
							control2.x = (float) (centerPointF.x - borderPaddingY1X);
						} else {
							control2.x = (float) (centerPointF.x + borderPaddingY1X);
						}

						if(nextPointF.y < centerPointF.y) {
							control2.y = (float) (centerPointF.y - borderPaddingY1Y);
						} else {
							control2.y = (float) (centerPointF.y + borderPaddingY1Y);
						}
					}
				}

				// Each corner adds a straight segment to control1 from the previous corner's
				// control2, then a quadratic curve through the corner to control2; close joins the
				// last curve back to the first control1.
				if (start) {
					start = false;
					path.moveTo(control1.x, control1.y);
				} else {
					path.lineTo(control1.x, control1.y);
				}

				path.quadTo(centerPointF.x, centerPointF.y, control2.x,
						control2.y);

				// Three points per corner, curve start, corner and curve end, shifted back into
				// line coordinates.
				bezierPointList
						.add(new PointF(control1.x + layoutRect.left, control1.y
								+ layoutRect.top));
				bezierPointList.add(new PointF(centerPointF.x + layoutRect.left,
						centerPointF.y + layoutRect.top));
				bezierPointList
						.add(new PointF(control2.x + layoutRect.left, control2.y
								+ layoutRect.top));
			}
		}
		
		path.close();
		setSoftwareLayer(this);
	}

	/**
	 * Solves the two equations A·x + B·y + C = 0 by Cramer's rule: x − 10 = 0 (A 1, B 0, C −10)
	 * and y − 5 = 0 (A 0, B 1, C −5) give denominator 1, x 10, y 5. Parallel lines make the
	 * denominator 0, giving infinite or NaN coordinates; a PointF is always returned.
	 */
	private PointF intersect(LayoutLine line, LayoutLine line2) {
		float x = (line.coeffB * line2.coeffC - line2.coeffB * line.coeffC)
				/ ((line.coeffA * line2.coeffB) - (line2.coeffA * line.coeffB));
		float y = (line2.coeffA * line.coeffC - line.coeffA * line2.coeffC)
				/ ((line.coeffA * line2.coeffB) - (line2.coeffA * line.coeffB));
		return new PointF(x, y);
	}

	/**
	 * 判断点p是否在点p1和p2围成的矩形范围内
	 */
	private boolean isWithinBounds(PointF p1, PointF p2, PointF p) {
		
		// Edges of the rectangle count as inside.
		return (Math.min(p1.x, p2.x) <= p.x && p.x <= (Math.max(p1.x, p2.x)) && Math
				.min(p1.y, p2.y) <= p.y && p.y <= (Math.max(p1.y, p2.y)));
	}

	public List<LineSwapper> getHandlers() {
		return handlers;
	}

	/**
	 * Stored only; takes effect at the next setPaddingLayout or init.
	 */
	public void setHandlers(List<LineSwapper> handlers) {
		this.handlers = handlers;
	}

	/**
	 * Replaces the edge ring without rebuilding; call updateMargins afterwards.
	 */
	public void setLineList(List<LayoutLine> lineList) {
		this.lineList = lineList;
	}


	/**
	 * Stored only; call updateMargins for it to take effect.
	 */
	public void setPaddingOrientation(Map<String, String> paddingOrientation) {
		this.paddingOrientation = paddingOrientation;
	}


	public float getLayoutRound() {
		return layoutRound;
	}


	/**
	 * Stored only; the radius is applied at the next updateMargins.
	 */
	public void setLayoutRound(float layoutRound) {
		this.layoutRound = layoutRound;
	}

	
	public Path getPath() {
		return path;
	}

	
	/**
	 * Both this view and the renderer switch to the new path; updateMargins resets and refills
	 * whichever path is current.
	 */
	public void setPath(Path path) {
		this.path = path;
		pathDraw.setPath(path);
	}

	
	/**
	 * Live lists, cleared and refilled by each updateMargins; vertex and Bézier points are in line
	 * coordinates.
	 */
	public List<PointF> getVertexPointList() {
		return vertexPointList;
	}

	public List<PointF> getBezierPointList() {
		return bezierPointList;
	}

	/**
	 * Corners of the unpadded original lines, multiplied by scaleX and scaleY.
	 */
	public List<PointF> getOriVertexPointList() {
		return oriVertexPointList;
	}

}
