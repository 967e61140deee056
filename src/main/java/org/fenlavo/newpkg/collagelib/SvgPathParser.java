/*
 * Walks the path string with one cursor, pos, reading a command letter and then its numbers, and
 * issues the matching moveTo, lineTo, cubicTo or quadTo calls on a new Path. number, flag and
 * skipSpace all advance pos over the shared data string, so an instance parses one string at a
 * time. The loop tracks the current point, the subpath start for Z and the last control point for
 * the smooth commands; arcTo turns each arc into cubic segments.
 */
package org.fenlavo.newpkg.collagelib;

import android.graphics.Path;

import java.text.ParseException;

/**
 * Turns SVG path data (the "d" attribute of a path element) into an android Path. Knows the
 * commands M L H V C S Q T A Z in absolute (upper case) and relative (lower case) form, with
 * implicit repeats of a command's arguments. Arcs are drawn with cubic curves.
 */
public class SvgPathParser {

	/**
	 * Input and read position shared by parsePath and the token readers; parsePath resets both.
	 */
	private String data;
	private int pos;

	/**
	 * Same as parsePath.
	 */
	public Path parse(String d) throws ParseException {
		return parsePath(d);
	}

	/**
	 * Parses the whole path data; null, empty or malformed data throws, with the position of the
	 * fault as the error offset.
	 */
	public Path parsePath(String d) throws ParseException {
		// Blank input is rejected before any state changes.
		if (d == null || d.trim().isEmpty()) {
			throw new ParseException("empty path data", 0);
		}
		data = d;
		pos = 0;
		Path path = new Path();

		float curX = 0, curY = 0;
		float startX = 0, startY = 0;
		// control point of the last curve, for the smooth forms S and T
		float ctrlX = 0, ctrlY = 0;
		// prev is the command of the last segment, which decides whether S or T may reflect a
		// control point; cmd is repeated while only numbers follow.
		char prev = ' ';
		char cmd = ' ';

		skipSpace();
		while (pos < data.length()) {
			// A letter switches the command and a number repeats the current one. A number is
			// refused before the first command and after Z, which takes no arguments, and so is
			// any other character; the error offset is pos.
			char c = data.charAt(pos);
			if (isCommand(c)) {
				cmd = c;
				pos++;
			} else if (cmd == ' ' || cmd == 'Z' || cmd == 'z' || !startsNumber(c)) {
				throw new ParseException("unexpected '" + c + "'", pos);
			} else if (cmd == 'M') {
				// coordinates after a moveto are implicit linetos
				cmd = 'L';
			} else if (cmd == 'm') {
				cmd = 'l';
			}
			// Lower-case commands add the current point to their coordinates. Example: with the
			// pen at (10, 5), "l 2 3" draws to (12, 8) and "L 2 3" draws to (2, 3).
			boolean rel = Character.isLowerCase(cmd);
			float ox = rel ? curX : 0;
			float oy = rel ? curY : 0;

			switch (Character.toUpperCase(cmd)) {
				case 'M': {
					curX = ox + number();
					curY = oy + number();
					path.moveTo(curX, curY);
					startX = curX;
					startY = curY;
					break;
				}
				case 'L': {
					curX = ox + number();
					curY = oy + number();
					path.lineTo(curX, curY);
					break;
				}
				case 'H': {
					curX = ox + number();
					path.lineTo(curX, curY);
					break;
				}
				case 'V': {
					curY = (rel ? curY : 0) + number();
					path.lineTo(curX, curY);
					break;
				}
				case 'C': {
					float x1 = ox + number();
					float y1 = oy + number();
					float x2 = ox + number();
					float y2 = oy + number();
					float x = ox + number();
					float y = oy + number();
					path.cubicTo(x1, y1, x2, y2, x, y);
					ctrlX = x2;
					ctrlY = y2;
					curX = x;
					curY = y;
					break;
				}
				case 'S': {
					float x1 = curX, y1 = curY;
					// Only after C or S is the previous second control reflected through the
					// current point; otherwise the current point is used. Example: pen (10, 10),
					// control (8, 6), giving (12, 14).
					if ("CcSs".indexOf(prev) >= 0) {
						x1 = 2 * curX - ctrlX;
						y1 = 2 * curY - ctrlY;
					}
					float x2 = ox + number();
					float y2 = oy + number();
					float x = ox + number();
					float y = oy + number();
					path.cubicTo(x1, y1, x2, y2, x, y);
					ctrlX = x2;
					ctrlY = y2;
					curX = x;
					curY = y;
					break;
				}
				case 'Q': {
					float x1 = ox + number();
					float y1 = oy + number();
					float x = ox + number();
					float y = oy + number();
					path.quadTo(x1, y1, x, y);
					ctrlX = x1;
					ctrlY = y1;
					curX = x;
					curY = y;
					break;
				}
				case 'T': {
					float x1 = curX, y1 = curY;
					// Same reflection for quadratics, only after Q or T; ctrl keeps the reflected
					// point, so a chain of T commands keeps reflecting.
					if ("QqTt".indexOf(prev) >= 0) {
						x1 = 2 * curX - ctrlX;
						y1 = 2 * curY - ctrlY;
					}
					float x = ox + number();
					float y = oy + number();
					path.quadTo(x1, y1, x, y);
					ctrlX = x1;
					ctrlY = y1;
					curX = x;
					curY = y;
					break;
				}
				case 'A': {
					// Radii and rotation are never offset by rel; only the endpoint is.
					float rx = number();
					float ry = number();
					float angle = number();
					boolean largeArc = flag();
					boolean sweep = flag();
					float x = ox + number();
					float y = oy + number();
					arcTo(path, curX, curY, x, y, rx, ry, angle, largeArc, sweep);
					curX = x;
					curY = y;
					break;
				}
				case 'Z': {
					path.close();
					// Z puts the pen back at the subpath start, so a relative command after it
					// measures from there.
					curX = startX;
					curY = startY;
					break;
				}
				default:
					throw new ParseException("unknown command '" + cmd + "'", pos - 1);
			}
			prev = cmd;
			skipSpace();
		}
		return path;
	}

	private static boolean isCommand(char c) {
		return "MmLlHhVvCcSsQqTtAaZz".indexOf(c) >= 0;
	}

	private static boolean startsNumber(char c) {
		return (c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.';
	}

	/** Skips white space and at most one comma. */
	private void skipSpace() {
		// Only one comma is skipped, so "1,,2" fails at the second comma with "number expected".
		boolean comma = false;
		while (pos < data.length()) {
			char c = data.charAt(pos);
			if (Character.isWhitespace(c)) {
				pos++;
			} else if (c == ',' && !comma) {
				comma = true;
				pos++;
			} else {
				break;
			}
		}
	}

	/**
	 * Reads an optional sign, digits with an optional fraction, and an optional exponent, stopping
	 * at the first character that cannot continue the number: "10-5" gives 10 then -5, and "1.5.5"
	 * gives 1.5 then .5.
	 */
	private float number() throws ParseException {
		skipSpace();
		int start = pos;
		int n = data.length();
		if (pos < n && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
			pos++;
		}
		boolean digits = false;
		while (pos < n && Character.isDigit(data.charAt(pos))) {
			pos++;
			digits = true;
		}
		if (pos < n && data.charAt(pos) == '.') {
			pos++;
			while (pos < n && Character.isDigit(data.charAt(pos))) {
				pos++;
				digits = true;
			}
		}
		if (!digits) {
			throw new ParseException("number expected", start);
		}
		// An e with no digits after it is left unread (pos returns to mark), and a later read
		// rejects it.
		if (pos < n && (data.charAt(pos) == 'e' || data.charAt(pos) == 'E')) {
			int mark = pos;
			pos++;
			if (pos < n && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
				pos++;
			}
			if (pos < n && Character.isDigit(data.charAt(pos))) {
				while (pos < n && Character.isDigit(data.charAt(pos))) {
					pos++;
				}
			} else {
				pos = mark;
			}
		}
		float value = Float.parseFloat(data.substring(start, pos));
		skipSpace();
		return value;
	}

	/** An arc flag is a single 0 or 1, which may be written with no separator after it. */
	private boolean flag() throws ParseException {
		skipSpace();
		if (pos < data.length()) {
			char c = data.charAt(pos);
			// Reads one character only, so compact flags such as "11" give two flags.
			if (c == '0' || c == '1') {
				pos++;
				skipSpace();
				return c == '1';
			}
		}
		throw new ParseException("arc flag expected", pos);
	}

	/**
	 * Elliptical arc from (x0, y0) to (x, y) by the SVG endpoint rules, drawn as cubic curves of
	 * at most a quarter turn each.
	 */
	private static void arcTo(Path path, float x0, float y0, float x, float y, float rx, float ry,
			float angle, boolean largeArc, boolean sweep) {
		// Equal endpoints draw nothing, and a zero radius draws a straight line.
		if (x0 == x && y0 == y) {
			return;
		}
		rx = Math.abs(rx);
		ry = Math.abs(ry);
		if (rx == 0 || ry == 0) {
			path.lineTo(x, y);
			return;
		}
		double phi = Math.toRadians(angle % 360);
		double cos = Math.cos(phi), sin = Math.sin(phi);
		double dx2 = (x0 - x) / 2.0, dy2 = (y0 - y) / 2.0;
		// (x1p, y1p) is the start point relative to the chord midpoint, rotated into the ellipse's
		// own axes.
		double x1p = cos * dx2 + sin * dy2;
		double y1p = -sin * dx2 + cos * dy2;

		double rxs = (double) rx * rx, rys = (double) ry * ry;
		double lambda = x1p * x1p / rxs + y1p * y1p / rys;
		// Radii too small to reach the endpoint are scaled up just enough. Example: (0, 0) to (10,
		// 0) with rx = ry = 2 gives x1p = -5, lambda = 6.25 and s = 2.5, so both radii become 5.
		if (lambda > 1) {
			double s = Math.sqrt(lambda);
			rx *= s;
			ry *= s;
			rxs = (double) rx * rx;
			rys = (double) ry * ry;
		}
		double num = rxs * rys - rxs * y1p * y1p - rys * x1p * x1p;
		double den = rxs * y1p * y1p + rys * x1p * x1p;
		// A negative quotient, as rounding can give after scaling, is clamped to zero, which puts
		// the centre on the chord midpoint.
		double coef = den == 0 ? 0 : Math.sqrt(Math.max(0, num / den));
		// The flags choose one of the two possible centres; equal flags take the negative root.
		if (largeArc == sweep) {
			coef = -coef;
		}
		double cxp = coef * rx * y1p / ry;
		double cyp = -coef * ry * x1p / rx;
		double cx = cos * cxp - sin * cyp + (x0 + x) / 2.0;
		double cy = sin * cxp + cos * cyp + (y0 + y) / 2.0;

		// theta1 is the start angle on the unit circle and delta the signed sweep; delta moves by
		// a full turn when its sign disagrees with the sweep flag.
		double theta1 = angleOf(1, 0, (x1p - cxp) / rx, (y1p - cyp) / ry);
		double delta = angleOf((x1p - cxp) / rx, (y1p - cyp) / ry, (-x1p - cxp) / rx, (-y1p - cyp) / ry);
		if (!sweep && delta > 0) {
			delta -= 2 * Math.PI;
		} else if (sweep && delta < 0) {
			delta += 2 * Math.PI;
		}

		// One cubic per quarter turn or part of one; the epsilon keeps an exact half turn, such as
		// delta = pi in the example above, at 2 segments.
		int segments = (int) Math.ceil(Math.abs(delta) / (Math.PI / 2) - 1e-7);
		if (segments < 1) {
			segments = 1;
		}
		double step = delta / segments;
		// Handle length for a cubic that approximates a unit-circle arc of angle step; toEllipse
		// then maps the controls onto the ellipse.
		double t = 4.0 / 3.0 * Math.tan(step / 4);
		double a = theta1;
		double ex = Math.cos(a), ey = Math.sin(a);
		for (int i = 0; i < segments; i++) {
			double b = a + step;
			double fx = Math.cos(b), fy = Math.sin(b);
			double p1x = ex - t * ey, p1y = ey + t * ex;
			double p2x = fx + t * fy, p2y = fy - t * fx;
			float[] c1 = toEllipse(p1x, p1y, rx, ry, cos, sin, cx, cy);
			float[] c2 = toEllipse(p2x, p2y, rx, ry, cos, sin, cx, cy);
			// The last segment ends exactly on the requested endpoint, so trig rounding leaves no
			// gap before the next command.
			float[] end = (i == segments - 1) ? new float[] { x, y } : toEllipse(fx, fy, rx, ry, cos, sin, cx, cy);
			path.cubicTo(c1[0], c1[1], c2[0], c2[1], end[0], end[1]);
			a = b;
			ex = fx;
			ey = fy;
		}
	}

	private static float[] toEllipse(double ux, double uy, double rx, double ry, double cos, double sin,
			double cx, double cy) {
		// Scales a unit-circle point by the radii, rotates it by the ellipse angle and moves it to
		// the centre.
		double px = ux * rx, py = uy * ry;
		return new float[] { (float) (cos * px - sin * py + cx), (float) (sin * px + cos * py + cy) };
	}

	private static double angleOf(double ux, double uy, double vx, double vy) {
		// Signed angle from u to v in -pi..pi, from the cross and dot products.
		return Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
	}
}
