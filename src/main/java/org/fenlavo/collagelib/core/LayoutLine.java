/*
 * Models a straight line both by two points and by the coefficients A, B, C of Ax+By+C=0, which
 * setLine recomputes from the points on every call. updateWithPoint moves the line through a new
 * point while keeping its direction, rebuilding it across the scaled screen width or height.
 * Intersection points gathered with addCrossover feed findExtremePoints, which keeps the
 * farthest-apart pair as the start and end extremes. Equality and hashing use only the name.
 */
package org.fenlavo.collagelib.core;

import android.graphics.PointF;

import org.fenlavo.newpkg.collagelib.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class LayoutLine implements Cloneable {

	/**
	 * Both extreme points stay at the origin until findExtremePoints finds a pair; after that they
	 * refer to elements of crossoverList, not copies.
	 */
	private PointF eExtremePoint = new PointF();
	private boolean isPublic = false;
	/**
	 * -1 marks a border as unset; updateWithPoint examines borders only when both are set and the
	 * line is public.
	 */
	private float maxBorder = -1;
	private float minBorder = -1;
	private PointF pointEnd = new PointF();
	private PointF pointStart = new PointF();
	private PointF sExtremePoint = new PointF();
	public float coeffA;
	public float coeffB;
	public float coeffC;
	public float slope;
	public float angle;
	private String name;
	private LayoutLine previousLine;
	private List<PointF> crossoverList;
	private boolean isBorderFromY;

	public LayoutLine(String name, float startX, float startY, float endX, float endY) {
		super();
		this.name = name;
		crossoverList = new ArrayList<PointF>();
		setLine(startX, startY, endX, endY);
		// slope is computed only here; setLine leaves it untouched, so it stays valid because
		// updateWithPoint keeps the direction. For a vertical line the float division gives an
		// infinite or NaN value, which updateWithPoint never reads.
		slope = (endY - startY) / (endX - startX);
	}

	public void setLine(float startX, float startY, float endX, float endY) {
		this.pointStart = new PointF(startX, startY);
		this.pointEnd = new PointF(endX, endY);
		
		// For (0,0) to (10,5) this gives A=5, B=-10, C=0, and both endpoints satisfy 5x-10y=0.
		this.coeffA = endY - startY;
		this.coeffB = startX - endX;
		this.coeffC = endX * startY - startX * endY;
		
		final float deltaWidth = Math.abs(pointStart.x - pointEnd.x);
		final float deltaHeight = Math.abs(pointStart.y - pointEnd.y);
		final double length = Math.sqrt(deltaWidth * deltaWidth + deltaHeight * deltaHeight);
		// Angle from the horizontal in whole degrees, from 0 to 90 whatever the direction; deltas
		// 3 and 4 give asin(0.8)≈53.13, which rounds to 53.
		this.angle = Math.round((float) ((Math.asin(deltaHeight / length) / Math.PI) * 180f));
	}

	/** Moves the line so that it passes through the given point, keeping its direction. */
	public boolean updateWithPoint(PointF newMidPoint) {
		if (newMidPoint == null) {
			return false;
		}
		
		final ScreenAdapter adapter = ScreenAdapter.getInstance();
		
		PointF newStart, newEnd;
		// Exact float comparison picks out vertical and horizontal lines, and these are rebuilt
		// across the full scaled screen height or width.
		if (pointStart.x == pointEnd.x) {
			newStart = new PointF(newMidPoint.x, 0); // vertical
			newEnd = new PointF(newMidPoint.x, adapter.scaleHeight(1000)); // vertical
		} else if (pointStart.y == pointEnd.y) {
			newStart = new PointF(0, newMidPoint.y); // horizontal
			newEnd = new PointF(adapter.scaleLength(1000), newMidPoint.y); // horizontal
		} else {
			// For other lines the intercept is b = y - kx; slope 0.5 through (200,300) gives
			// b=200, so the line runs from (0,200) to (L, 0.5L+200) with L = scaleLength(1000).
			float nc = newMidPoint.y - slope * newMidPoint.x; // y=kx+b

			float xPos5 = adapter.scaleLength(1000);
			float yPos5 = slope * xPos5 + nc;
			newStart = new PointF(0, nc);
			newEnd = new PointF(xPos5, yPos5);
		}

		if (isPublic && maxBorder != -1 && minBorder != -1) {
			LayoutLine tmp;
			try {
				tmp = copy();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				return false;
			}
			tmp.isPublic = false;
			tmp.updateWithPoint(newMidPoint);
			if (isBorderFromY) {
				float yIntercept = tmp.getYIntercept();

				if (minBorder > yIntercept) {
				} else if (yIntercept > maxBorder) {
				} else if (yIntercept == maxBorder) {
				}
			} else {
				float xIntercept = tmp.getXIntercept();

				if (minBorder > xIntercept) {
				} else if (xIntercept > maxBorder) {
				} else if (xIntercept == maxBorder) {
				}
			}
		}

		// Only the points and coefficients change; slope and the extreme points keep their earlier
		// values.
		setLine(newStart.x, newStart.y, newEnd.x, newEnd.y);
		return true;
	}

	public LayoutLine getPreviousLine() {
		return previousLine;
	}

	public void setPreviousLine(LayoutLine previousLine) {
		this.previousLine = previousLine;
	}

	public PointF getStartPoint() {
		return pointStart;
	}

	public PointF getEndPoint() {
		return pointEnd;
	}

	@Override
	public String toString() {
		return "LayoutLine{name='" + name + "', previousLine=" + previousLine + ", pointStart=" + pointStart + ", pointEnd=" + pointEnd + ", sExtremePoint=" + sExtremePoint
				+ ", eExtremePoint=" + eExtremePoint + ", crossoverList=" + crossoverList + ", isPublic=" + isPublic + ", isBorderFromY=" + isBorderFromY + ", minBorder="
				+ minBorder + ", maxBorder=" + maxBorder + ", A=" + coeffA + ", B=" + coeffB + ", C=" + coeffC + ", K=" + slope + ", angle=" + angle + "}";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		LayoutLine that = (LayoutLine) o;
		if (this.name != null) {
			// Lines are equal when their names match, whatever their geometry.
			return this.name.equals(that.name);
		} else {
			return that.name == null;
		}
	}

	@Override
	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}

	public LayoutLine copy() throws CloneNotSupportedException {
		// The copy carries the name, endpoints and extreme points only; the crossover list,
		// previousLine, public flag, borders and isBorderFromY take their defaults.
		LayoutLine copy = new LayoutLine(this.name, this.pointStart.x, this.pointStart.y, this.pointEnd.x, this.pointEnd.y);
		copy.sExtremePoint = new PointF(this.sExtremePoint.x, this.sExtremePoint.y);
		copy.eExtremePoint = new PointF(this.eExtremePoint.x, this.eExtremePoint.y);
		return copy;
	}

	public String getName() {
		return name;
	}

	public PointF getSExtremePoint() {
		return sExtremePoint;
	}

	public void clearCrossover() {
		crossoverList.clear();
	}

	public void addCrossover(PointF pointF) {
		this.crossoverList.add(pointF);
	}

	public float getXIntercept() {
		// Ax+By+C=0, Y = 0
		return -(coeffC / coeffA);
	}

	public float getYIntercept() {
		// Ax+By+C=0, X = 0
		return -(coeffC / coeffB);
	}

	public void findExtremePoints() {
		// Every ordered pair is compared, so the cost grows with the square of the list size. With
		// fewer than two distinct points no distance exceeds 0, and the earlier extremes stay as
		// they were.
		double maxDistance = 0d;

		for (int i = 0; i < crossoverList.size(); i++) {
			for (int j = 0; j < crossoverList.size(); j++) {
				double distance = Math.abs(Math.pow(crossoverList.get(i).x - crossoverList.get(j).x, 2) + Math.pow(crossoverList.get(i).y - crossoverList.get(j).y, 2));
				if (distance > maxDistance) {

					// The start extreme is the point with the smaller x; when the x values are
					// equal it is the j entry.
					if (crossoverList.get(i).x < crossoverList.get(j).x) {
						sExtremePoint = crossoverList.get(i);
						eExtremePoint = crossoverList.get(j);
					} else {
						sExtremePoint = crossoverList.get(j);
						eExtremePoint = crossoverList.get(i);
					}

					maxDistance = distance;
				}
			}
		}
	}

	public PointF getEExtremePoint() {
		return eExtremePoint;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public void setBorderFromY(boolean isBorderFromY) {
		this.isBorderFromY = isBorderFromY;
	}

	public void setMinBorder(float minBorder) {
		this.minBorder = minBorder;
	}

	public void setMaxBorder(float maxBorder) {
		this.maxBorder = maxBorder;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
