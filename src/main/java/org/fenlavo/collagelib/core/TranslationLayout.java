package org.fenlavo.collagelib.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;

import java.util.List;

import org.fenlavo.newpkg.collagelib.PathLayoutRenderer;

/**
 * translation layout is TranslationLayout controlled by moving vertices of its layout,
 * the vertex can be controlled by two ways: 
 * 1. setting padding for the layout, while the vertices will be scaled
 * 2. setting move up, down
 *
 */
public class TranslationLayout extends ImageLayout {

	/**
	 * An image layout whose outline is a closed path built from groups of points: one point starts
	 * a contour, three points add a cubic curve. Vertical moves shift every point group not listed
	 * as constant, padding rescales all points, and each change rebuilds the path with init and
	 * hands it to the PathLayoutRenderer. The point lists and the renderer must be set before any
	 * move, padding change or init call.
	 */
	public TranslationLayout(Context context) {
		super(context);
	}

	public TranslationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private List<List<PointF>> pointLists;
	private PathLayoutRenderer pathConsumer;
	private float previousWidth = -1f;
	private float baseWidth = -1f;
	
	private List<Integer> constDots;

	@Override
	public void moveUp(float inc) {
		super.moveUp(inc);
		// idx walks the point lists and k walks constDots, so the indices must be in ascending
		// order. With constDots [0,2] and four lists, only lists 1 and 3 move. When constDots is
		// null, no point moves.
		int idx = 0;
		int k = 0;
		for(List<PointF> pointList: pointLists) {
			if(constDots != null) {
				if((k < constDots.size()) && (idx==constDots.get(k))) {
					k++;
				}else {
					for(PointF point: pointList) {
						// Unlike the base move, inc is used as given, so a negative inc shifts
						// these points down.
						point.y -= inc;
					}
				}
			}
			idx++;
		}

		init();
	}

	@Override
	public void moveLeft(float inc) {
		super.moveLeft(inc);

	}

	@Override
	public void moveRight(float inc) {
		super.moveRight(inc);
	}

	@Override
	public void moveDown(float inc) {
		super.moveDown(inc);
		int idx = 0;
		int k = 0;
		for(List<PointF> pointList: pointLists) {
			if(constDots != null) {
				if((k < constDots.size()) && (idx==constDots.get(k)))
					k++;
				else {
					for(PointF point: pointList) {
						point.y += inc;
					}
				}
			}
			idx++;
		}

		init();
	}
	
	@Override
	public void setPaddingLayout(float paddingLayout) {
		// The first call records the unpadded width before super applies padding, and later scales
		// are measured from it.
		if(baseWidth == -1) {
			baseWidth = paddedRect.width();
			previousWidth = baseWidth;
		}
		super.setPaddingLayout(paddingLayout);
		// Each call scales relative to the previous width. With a base of 400, padding 10 gives
		// 360 and a scale of 0.9; padding 20 next gives 320/360, about 0.889.
		float scaledWidth = baseWidth - 4*paddingLayout;
		
		float scale = scaledWidth/previousWidth;
		previousWidth = scaledWidth;
		Log.i("MyData", " scale "+ scale);

		for(List<PointF> pointList: pointLists) {
			for(PointF point: pointList) {
				// Points scale about (0,0), so they also move toward the origin.
				point.set(point.x * scale, point.y * scale);
			}
		}
			
		init();
		
	}

	public void init() {
		Path path = new Path();
		// A fresh Path is built on each call; point lists of any size other than 1 or 3 are
		// skipped.
		for(List<PointF> pointList: pointLists) {
			if(pointList.size() == 1) {
				path.moveTo(pointList.get(0).x, pointList.get(0).y);
			}else if(pointList.size() == 3) {
				path.cubicTo(pointList.get(0).x, pointList.get(0).y, pointList.get(1).x, pointList.get(1).y, 
						pointList.get(2).x, pointList.get(2).y);
			}
		}
		path.close();
		
		pathConsumer.setPath(path);
	}
	
	public void setConstDot(List<Integer> indexList) {
		this.constDots = indexList;
	}

	public void setPointLists(List<List<PointF>> pointLists) {
		this.pointLists = pointLists;
	}

	public void setPathConsumer(PathLayoutRenderer pathConsumer) {
		this.pathConsumer = pathConsumer;
	}

}
