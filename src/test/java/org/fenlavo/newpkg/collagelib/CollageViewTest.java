/*
 * Robolectric tests on a CollageView built from the first two-photo template. The screen size is
 * set, TemplateManager supplies the template JSON, CollageJsonParser fills a CollageLayoutBuilder,
 * and the builder's layout data is given to the view. Every touch or bitmap change is followed by
 * relayout() at 400x400, so cell bounds are recomputed before they are checked. The left and right
 * fields are the two ImageLayouts in template order, and the tests check the divider, rendering,
 * panning, dragged copies and touches before a template is set.
 */
package org.fenlavo.newpkg.collagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.newpkg.collagelib.layout.CollageJsonParser;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutBuilder;
import org.fenlavo.newpkg.collagelib.layout.CollageLayoutData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import pic.blur.collage.resource.JsonResource;
import pic.blur.collage.resource.TemplateManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollageViewTest {

	/**
	 * Used as the max show size, the content size and the exact measure size, so all three agree.
	 */
	private static final int SIZE = 400;

	private CollageView view;
	private ImageLayout left;
	private ImageLayout right;

	/** The first template for two photos, parsed and laid out on a 400x400 collage view. */
	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The max show size is set to the view size before the template is parsed and built.
		ScreenAdapter.setMaxShowSize(SIZE, SIZE);
		List<JsonResource> templates = TemplateManager.getInstance(activity).getTemplates(2);
		CollageLayoutBuilder builder = new CollageLayoutBuilder(activity);
		new CollageJsonParser().parse(templates.get(0).getJson(), builder);
		CollageLayoutData data = builder.getManager();

		view = new CollageView(activity, null);
		activity.setContentView(view, new ViewGroup.LayoutParams(SIZE, SIZE));
		view.setLayoutPuzzle(data);
		relayout();
		left = data.getImageLayouts().get(0);
		right = data.getImageLayouts().get(1);
	}

	private void relayout() {
		view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, SIZE, SIZE);
	}

	/**
	 * A horizontal drag at a fixed y, with a single MOVE straight to the end point, followed by a
	 * relayout.
	 */
	private void drag(float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
		relayout();
	}

	@Test
	public void twoPhotoTemplateGivesTwoCellsSideBySide() {
		// The template splits the 400 px width at 200, and both cells take the full height.
		assertEquals(0, left.getLeft());
		assertEquals(SIZE / 2, left.getRight());
		assertEquals(SIZE / 2, right.getLeft());
		assertEquals(SIZE, right.getRight());
		assertEquals(SIZE, left.getHeight());
		assertEquals(SIZE, right.getHeight());
	}

	@Test
	public void draggingTheDividerMovesBothCellEdges() {
		// Grabs the divider at x = 200 and moves it 60 px. The left cell's right edge and the
		// right cell's left edge both become 260, and the outer edge stays at 400. Edges computed
		// from floats get a 1 px tolerance.
		drag(200, 260, 200);

		assertEquals(260, left.getRight(), 1);
		assertEquals(260, right.getLeft());
		assertEquals(SIZE, right.getRight(), 1);
	}

	@Test
	public void dividerStopsBeforeACellCollapses() {
		// The right cell would be 10 px wide, below the minimum cell size.
		drag(200, 390, 200);

		// The rejected move leaves both edges at the middle.
		assertEquals(SIZE / 2, right.getLeft());
		assertEquals(SIZE / 2, left.getRight(), 1);
	}

	@Test
	public void drawCollageGivesEachPhotoItsHalf() {
		left.setImageBitmap(solid(Color.RED));
		right.setImageBitmap(solid(Color.BLUE));
		relayout();

		Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Renders at half the view size into 200x200, so the red cell covers x 0..99 and the blue
		// cell covers x 100..199.
		view.drawCollage(new Canvas(out), 200, 200);

		assertEquals(Color.RED, out.getPixel(10, 10));
		assertEquals(Color.RED, out.getPixel(90, 190));
		assertEquals(Color.BLUE, out.getPixel(110, 10));
		assertEquals(Color.BLUE, out.getPixel(190, 190));
		assertTrue(out.getPixel(50, 100) != Color.BLUE);
	}

	@Test
	public void moveSelectedPansAlongTheArrowAxis() {
		left.setImageBitmap(solid(Color.RED));
		relayout();
		// Selects the left cell and scales its image by 2 so there is room to pan.
		view.onSelected(left);
		left.applyScale(2f);

		float[] start = translation(left);
		// A move along one arrow axis shifts the translation by 1% of the cell size on that axis
		// only. For a 200 px wide cell that is 2 px.
		view.moveSelected(CollageView.Direction.RIGHT);
		float[] afterRight = translation(left);
		view.moveSelected(CollageView.Direction.BOTTOM);
		float[] afterDown = translation(left);

		assertEquals(start[0] + left.getWidth() * 0.01f, afterRight[0], 0.01f);
		assertEquals(start[1], afterRight[1], 0.01f);
		assertEquals(afterRight[0], afterDown[0], 0.01f);
		assertEquals(afterRight[1] + left.getHeight() * 0.01f, afterDown[1], 0.01f);
	}

	@Test
	public void draggedCopyLeavesTheCellsImageMatrixAlone() {
		left.setImageBitmap(solid(Color.RED));
		relayout();
		// A copy is taken because getImageMatrix may return the live matrix. Matrix.equals
		// compares values.
		Matrix before = new Matrix(left.getImageMatrix());

		// Creating and drawing the dragged copy must leave the source cell's matrix unchanged.
		SwitchLedsLayout dragged = left.createSwitchLayout(new PointF(100, 100));
		dragged.onDraw(new Canvas(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)));

		assertEquals(before, left.getImageMatrix());
	}

	@Test
	public void twoFingerTouchBeforeATemplateIsSetDoesNotCrash() {
		// A view that has no template and has never been laid out. The test passes if the dispatch
		// throws nothing.
		CollageView empty = new CollageView(view.getContext(), null);
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 100; coords[0].y = 100;
		coords[1].x = 200; coords[1].y = 200;
		// ACTION_POINTER_DOWN for pointer index 1 with a pointer count of 2, as when a second
		// finger lands.
		MotionEvent pinch = MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);

		empty.dispatchTouchEvent(pinch);
	}

	/**
	 * Reads only the x and y translation from the 3x3 matrix values.
	 */
	private static float[] translation(ImageLayout layout) {
		float[] v = new float[9];
		layout.getImageViewMatrix().getValues(v);
		return new float[] { v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y] };
	}

	private static Bitmap solid(int color) {
		// A 30x20 solid bitmap whose shape differs from the cells, so it must be scaled to fill
		// them.
		Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}
}
