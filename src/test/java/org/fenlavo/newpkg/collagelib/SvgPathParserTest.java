/*
 * Tests SvgPathParser through both parse and parsePath. The tests turn SVG path data into Paths
 * and check the bounds and point containment of a square, a circle made of two arcs, and chained
 * curves. They also check that malformed data throws ParseException.
 */
package org.fenlavo.newpkg.collagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.text.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SvgPathParserTest {

	private static RectF bounds(Path p) {
		RectF r = new RectF();
		p.computeBounds(r, true);
		return r;
	}

	/**
	 * Rasterises the path into a Region clipped to ±2000 and tests whether the point lies inside
	 * it.
	 */
	private static boolean inside(Path p, int x, int y) {
		Region clip = new Region(-2000, -2000, 2000, 2000);
		Region r = new Region();
		r.setPath(p, clip);
		return r.contains(x, y);
	}

	@Test
	public void absoluteAndRelativeCommandsWithImplicitRepeats() throws ParseException {
		// a square drawn with M and implicit lineto pairs, then the same with relative h/v
		Path abs = new SvgPathParser().parse("M100,100 400,100 400,400 100,400Z");
		Path rel = new SvgPathParser().parsePath("m100 100h300v300h-300z");
		assertEquals(new RectF(100, 100, 400, 400), bounds(abs));
		assertEquals(new RectF(100, 100, 400, 400), bounds(rel));
		assertTrue(inside(rel, 250, 250));
		assertFalse(inside(rel, 450, 250));
	}

	@Test
	public void curvesAndArcsReachTheirEnds() throws ParseException {
		// a circle of radius 100 about (500,500) from two arcs with compact flags
		Path circle = new SvgPathParser().parse("M400 500a100 100 0 1 0 200 0a100,100 0 10-200 0z");
		RectF b = bounds(circle);
		assertEquals(400, b.left, 1);
		assertEquals(600, b.right, 1);
		assertEquals(400, b.top, 1);
		assertEquals(600, b.bottom, 1);
		assertTrue(inside(circle, 500, 500));
		// (420, 420) is about 113 from the centre, outside the radius of 100.
		assertFalse(inside(circle, 420, 420));

		// smooth cubic and quadratic forms and exponents
		Path curves = new SvgPathParser().parse("M0 0C0 100 100 100 100 0S200-100 200 0Q250 100 300 0T4e2 0L400 -50Z");
		RectF c = bounds(curves);
		assertEquals(0, c.left, 0.01);
		assertEquals(400, c.right, 0.01);
		assertTrue(inside(curves, 50, 40));
	}

	@Test
	public void badDataThrows() {
		// The inputs are null, empty, blank, a missing coordinate, an unknown command, no leading
		// move, and an arc flag of 2.
		String[] bad = { null, "", "   ", "M10 10 L20", "M10 10 X5 5", "10 10 L20 20", "M0 0 A5 5 0 2 0 10 10" };
		for (String d : bad) {
			try {
				new SvgPathParser().parse(d);
				fail("no ParseException for " + d);
			} catch (ParseException expected) {
				// expected
			}
		}
	}
}
