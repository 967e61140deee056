/*
 * Builds an Android Path inside a destination rectangle from a shape type and a list of numeric
 * values, to be used as a clip. Fields hold the shape settings: type, raw and base values, scale
 * factors, animation progress, and the source and base sizes. createShapePath reads those fields,
 * blends values toward baseValues when animated, and adds a circle, oval, rounded rectangle or
 * polygon to the path. If the points list is empty, there are too few points, the animated value
 * arrays differ in length, or building throws, it returns a rectangle covering the destination
 * instead.
 */
package org.fenlavo.lib.view.superimage;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class ShapePathBuilder {
	private enum ShapeType {
		NONE, ARC, CIRCLE, OVAL, ROUNDRECT, LINE
	};

	/**
	 * When true, createShapePath blends each value toward its baseValues entry by progress before
	 * building the shape.
	 */
	private boolean animated;
	/**
	 * Multipliers from raw value units to destination pixels; scaleX is also used for circle
	 * radii.
	 */
	private float scaleX, scaleY;
	private float progress;
	private ShapeType shapeType;
	private String shapeName;
	/**
	 * Raw shape numbers and the animation targets; for LINE they are read as x,y pairs.
	 */
	private float[] values, baseValues;
	/**
	 * Only its length is read: it gates the per-shape minimum counts and the animation blend loop.
	 */
	private String[] points;
	/**
	 * A value of -1 in any of these four size fields means the size is unknown, which turns off
	 * proportional LINE placement.
	 */
	private int sourceWidth;
	private int sourceHeight;
	private int baseWidth;
	private int baseHeight;

	/**
	 * Traces apex at top centre, then bottom-left and bottom-right, then back to the apex, giving
	 * an isosceles triangle that fills dest.
	 */
	public Path createTriangle(Rect dest) {
		Path path = new Path();
		path.moveTo(dest.exactCenterX(), dest.top); // used for first point
		path.lineTo(dest.left, dest.bottom); // created line between two point
		path.lineTo(dest.right, dest.bottom); // created line between two point
		path.lineTo(dest.exactCenterX(), dest.top); // created line between two point
		path.close();
		return path;
	}

	/**
	 * Null dest yields an empty path; the shape name "test" short-circuits to the triangle before
	 * any value is read.
	 */
	public Path createShapePath(Rect dest) {
		Path clipPath = new Path();
		if (dest == null)
			return clipPath;
		if (shapeName.equals("test"))
			return createTriangle(dest);

		// Fallback rectangle covering dest, returned for every early exit and for any exception
		// thrown inside the try block.
		Path backupPath = new Path();
		backupPath.addRect(new RectF(dest), Path.Direction.CW);
		backupPath.close();
		if (points.length == 0) {
			return backupPath;
		}

		int destWidth = dest.right - dest.left;
		int destHeight = dest.bottom - dest.top;
		// Works on a clone so the animation blend never overwrites the stored values.
		float value[] = values.clone();

		if (animated) {
			if (values.length != baseValues.length) {
				return backupPath;
			}
			for (int i = 0; i < points.length; i++) {
				// Linear blend: progress 0 keeps values and 1 gives baseValues, e.g. 100 and base
				// 40 at progress 0.25 gives 100 - 60 * 0.25 = 85.
				value[i] = values[i] - (values[i] - baseValues[i]) * progress;
			}
		}
		try {

			if (shapeType == ShapeType.ARC) {
				// arc - not used
			}

			if (shapeType == ShapeType.CIRCLE) {
				if (points.length < 3)
					return backupPath;

				// Centre x and y use their own scale factors, but the radius uses scaleX only.
				clipPath.addCircle(value[0] * scaleX, value[1] * scaleY,
						value[2] * scaleX, Path.Direction.CW);
			}
			if (shapeType == ShapeType.OVAL) {
				if (points.length < 4)
					return backupPath;

				RectF rect = new RectF();
				// Values are read as left, top, width, height and used without scale factors or
				// dest offset.
				rect.left = value[0];
				rect.top = value[1];
				rect.right = rect.left + value[2];
				rect.bottom = rect.top + value[3];
				clipPath.addOval(rect, Path.Direction.CW);
			}
			if (shapeType == ShapeType.ROUNDRECT) {
				if (points.length < 8)
					return backupPath;

				// The eight radii are x,y pairs for the top-left, top-right, bottom-right and
				// bottom-left corners of dest.
				clipPath.addRoundRect(new RectF(dest), new float[] {
						value[0] * scaleX, value[1] * scaleY, value[2] * scaleX,
						value[3] * scaleY, value[4] * scaleX, value[5]
								* scaleY, value[6] * scaleX, value[7] * scaleY },
						Path.Direction.CW);
			}
			if (shapeType == ShapeType.LINE) {
				if (points.length < 4)
					return backupPath;

				// Adding 0.9 before truncating rounds any fraction of 0.1 or more up, e.g. 10.2
				// becomes 11, then the point is shifted by dest's top-left corner.
				int startX = (int) (value[0] * scaleX + 0.9f) + dest.left;
				int startY = (int) (value[1] * scaleY + 0.9f) + dest.top;

				if (sourceWidth != -1 && sourceHeight != -1) {
					// scale relative to the source size when it is known
					if (baseWidth != -1 && baseHeight != -1) {
						// Places the point as a fraction of the source size, blended toward the
						// base fraction, e.g. 50/200 = 0.25 and base 30/100 = 0.3 at progress 0.5
						// give 0.275, so 110 in a 400-wide dest.
						float x = values[0] / sourceWidth;
						float factor = x - (x - baseValues[0] / baseWidth)
								* progress;
						// Adding 0.4 then truncating rounds up only fractions of 0.6 or more.
						startX = (int) (0.4 + factor * destWidth)
								+ dest.left
								;

						float y = values[1] / sourceHeight;
						factor = y - (y - baseValues[1] / baseHeight)
								* progress;
						startY = (int) (0.4 + factor * destHeight)
								+ dest.top
								;

					} else {
						// Without base sizes there is no blend; the raw value is scaled straight
						// from source to destination size.
						startX = (int) (0.4 + values[0] / sourceWidth
								* destWidth)
								+ dest.left;
						startY = (int) (0.4 + values[1] / sourceHeight
								* destHeight)
								+ dest.top;
					}

				}
				clipPath.moveTo(startX, startY);

				// Walks the remaining x,y pairs; the bound keeps i + 1 in range, so an odd
				// trailing value is ignored.
				for (int i = 2; i < value.length - 1; i = i + 2) {
					int _x = (int) (value[i] * scaleX + 0.9f) + dest.left;
					int _y = (int) (value[i + 1] * scaleY + 0.9f) + dest.top;
					if (sourceWidth != -1 && sourceHeight != -1) {
						// scale relative to the source size when it is known
						if (baseWidth != -1 && baseHeight != -1) {
							float x = values[i] / sourceWidth;
							float factor = x - (x - baseValues[i] / baseWidth)
									* progress;
							_x = (int) (0.4 + factor * destWidth) + dest.left;
							float y = values[i + 1] / sourceHeight;
							factor = y
									- (y - baseValues[i + 1] / baseHeight)
									* progress;
							_y = (int) (0.4 + factor * destHeight) + dest.top;

						} else {
							_x = (int) (0.4 + values[i] / sourceWidth
									* destWidth)
									+ dest.left;
							_y = (int) (0.4 + values[i + 1] / sourceHeight
									* destHeight)
									+ dest.top;
						}
					}
					clipPath.lineTo(_x, _y);
				}

			}
			// Closing joins the last polygon vertex back to the start point.
			clipPath.close();

		} catch (Exception e) {
			// Any exception while building the shape replaces the partly built path with the
			// rectangle.
			clipPath = backupPath;
		}
		return clipPath;
	}
}
