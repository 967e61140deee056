/*
 * Robolectric tests put an InstaTextView over a StickerCanvasView in one activity, type text into
 * the editor, press its buttons by id, and then check the TextLayout and the sticker on the
 * canvas. setUp builds the view tree and links the text view's display to the canvas. Each step
 * that changes the UI is followed by idle(), so work posted to the main looper runs before the
 * next check. The finished counter records onFinish callbacks, so a test can tell how many times
 * editing was closed.
 */
package org.fenlavo.lib.instatextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import org.fenlavo.lib.instatextview.edit.EditTextView;
import org.fenlavo.lib.instatextview.edit.TextFixedView;
import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.instatextview.text.sticker.core.TextSticker;
import org.fenlavo.lib.instatextview.textview.InstaTextView;
import org.fenlavo.lib.instatextview.textview.ShadowSeekBar;
import org.fenlavo.lib.sticker.model.StickerItem;
import org.fenlavo.lib.sticker.view.StickerCanvasView;
import org.fenlavo.lib.sysbackground.color.BackgroundColors;
import org.fenlavo.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.collagemaker.blur.R;

/**
 * The text editor as the collage editor joins it: a sticker canvas with an InstaTextView over it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {

	private Activity activity;
	private StickerCanvasView canvasView;
	private InstaTextView instaTextView;
	/**
	 * Counts onFinish calls. It starts at 0 in every test because JUnit 4 makes a new test
	 * instance for each test method.
	 */
	private int finished;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so views added later can be
		// attached and laid out.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		canvasView = new StickerCanvasView(activity);
		canvasView.initCanvas();
		// -1 is MATCH_PARENT for both width and height, so the canvas fills the root, as the text
		// view does below.
		root.addView(canvasView, new FrameLayout.LayoutParams(-1, -1));
		instaTextView = new InstaTextView(activity.getApplicationContext());
		instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditCallback() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onFinish() {
				finished++;
			}
		});
		root.addView(instaTextView, new FrameLayout.LayoutParams(-1, -1));
		activity.setContentView(root);
		// The tests below expect each finished edit to appear as a sticker on this canvas, so the
		// link is made before any editing starts.
		instaTextView.getShowTextView().setStickerCanvasView(canvasView);
		idle();
	}

	private void idle() {
		// Advances the paused main looper's clock by 200 ms and runs every task that falls due in
		// that window, including posts delayed by up to 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private void click(int id) {
		instaTextView.findViewById(id).performClick();
		idle();
	}

	/**
	 * Shows the editor for the given layout, lets it settle, and then types into the editText1
	 * field. The same drawer is returned so a test can assert on it after finishing.
	 */
	private TextLayout edit(TextLayout drawer, String text) {
		instaTextView.setTextLayout(drawer);
		idle();
		TextFixedView editText = (TextFixedView) instaTextView.findViewById(R.id.editText1);
		editText.setText(text);
		return drawer;
	}

	/**
	 * Fails unless the canvas holds exactly one sticker. The cast throws if that sticker is not a
	 * TextSticker.
	 */
	private TextSticker onlySticker() {
		assertEquals(1, canvasView.getStickers().size());
		StickerItem item = canvasView.getStickers().get(0);
		return (TextSticker) item.getSticker();
	}

	@Test
	public void typedTextWithFontColourAndAlignmentLandsOnTheCollage() {
		TextLayout drawer = edit(new TextLayout(activity, ""), "Hi\nthere");
		assertTrue(instaTextView.isEditing());

		click(R.id.bottom_typeface);
		ListView fonts = (ListView) instaTextView.findViewById(R.id.font_list_view);
		assertEquals(View.VISIBLE, fonts.getVisibility());
		// Picks the third visible row of the font list, which matches typeface index 2 in the
		// asserts below.
		fonts.getChildAt(2).findViewById(R.id.font_name2).performClick();

		click(R.id.bottom_color);
		ColorGalleryView colours = (ColorGalleryView) instaTextView.findViewById(R.id.text_color_gallery);
		// Selects colour index 7. The asserts compare it with BackgroundColors.colorAt(7).
		colours.setPointTo(7);
		idle();

		click(R.id.alignment_right_fl);
		click(R.id.bottom_finish);

		assertEquals(1, finished);
		assertFalse(instaTextView.isEditing());
		TextSticker sticker = onlySticker();
		assertSame(drawer, sticker.getTextDrawer());
		assertEquals("Hi\nthere", drawer.getText());
		assertEquals(2, drawer.getTypefaceIndex());
		assertSame(InstaTextView.getTfList().get(2), drawer.getPaint().getTypeface());
		assertEquals(7, drawer.getTextColorIndex());
		assertEquals(BackgroundColors.colorAt(7), drawer.getPaint().getColor());
		assertEquals(TextLayout.TextAlign.RIGHT, drawer.getTextAlign());
		// Right alignment: the short first line ends where the long second line ends.
		android.graphics.Rect[] rects = drawer.getCharRects();
		// Index 1 is the last character of "Hi", and the last index is the last character of
		// "there". A tolerance of a quarter of the text size allows for the different glyph
		// widths.
		assertEquals(rects[rects.length - 1].right, rects[1].right, drawer.getTextSize() / 4);

		Bitmap result = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
		canvasView.draw(new Canvas(result));
		int red = 0;
		// Samples every second pixel in each direction and counts exact matches with colour 7.
		// Anti-aliased edge pixels do not match, so the count comes from glyph interiors, and more
		// than 20 hits shows the text was drawn in that colour.
		for (int y = 0; y < result.getHeight(); y += 2) {
			for (int x = 0; x < result.getWidth(); x += 2) {
				if (result.getPixel(x, y) == BackgroundColors.colorAt(7)) {
					red++;
				}
			}
		}
		assertTrue("text pixels drawn: " + red, red > 20);
	}

	@Test
	public void shadowBarMovesToWhereItIsDragged() {
		TextLayout drawer = edit(new TextLayout(activity, ""), "Shade");
		// Opens the settings panel that holds the shadow bar. A zero width would make the slot
		// arithmetic below meaningless.
		click(R.id.bottom_setting);
		ShadowSeekBar bar = (ShadowSeekBar) instaTextView.findViewById(R.id.shadow_seek_bar);
		assertTrue(bar.getWidth() > 0);
		int side = (int) (30 * activity.getResources().getDisplayMetrics().density);
		// The width left after a 30 dp inset is split into 9 gaps, giving positions 0 to 9. For
		// example, a 300 px bar with a 30 px inset gives slots of 30 px.
		float slot = (bar.getWidth() - side) / 9f;
		long down = SystemClock.uptimeMillis();
		float x = slot * 6;
		// The press starts at slot 1 and moves to slot 6. Position 6 is expected to map to
		// ShadowPosition.BOTTOM.
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, slot, 40, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, 40, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, 40, 0));
		idle();

		assertEquals(TextLayout.ShadowPosition.BOTTOM, drawer.getShadowPosition());
		// The thumb (its own colour) is drawn at slot 6.
		Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(shot));
		int thumb = activity.getResources().getColor(R.color.edit_shadow_seekbar_thumb_color);
		int thumbX = -1;
		int y = shot.getHeight() - 2;
		// Scans rows from the top and stops at the first row that contains a thumb-coloured pixel,
		// keeping the leftmost such x.
		for (int yy = 0; yy < shot.getHeight() && thumbX < 0; yy++) {
			for (int xx = 0; xx < shot.getWidth(); xx++) {
				if (shot.getPixel(xx, yy) == thumb) {
					thumbX = xx;
					break;
				}
			}
		}
		// The thumb is expected at half the inset plus the drag x, within half a slot. For
		// example, a 30 px inset and x = 180 give 195.
		assertEquals(side / 2f + x, thumbX, slot / 2);
	}

	@Test
	public void emptyTextRemovesTheSticker() {
		TextLayout drawer = edit(new TextLayout(activity, ""), "Bye");
		click(R.id.bottom_finish);
		assertSame(drawer, onlySticker().getTextDrawer());

		// Reopens the same drawer and clears its text. Finishing with empty text must take the
		// existing sticker off the canvas.
		edit(drawer, "");
		click(R.id.bottom_finish);

		assertEquals(2, finished);
		assertTrue(canvasView.getStickers().isEmpty());
	}

	@Test
	public void closingTheKeyboardAppliesTheText() {
		TextLayout drawer = edit(new TextLayout(activity, ""), "Keys");
		// Assumes the second child of the text view is the EditTextView; the cast throws
		// otherwise. applyTextChanges is called as closing the keyboard would call it, and it must
		// count as one finish.
		EditTextView editor = (EditTextView) instaTextView.getChildAt(1);
		editor.applyTextChanges();

		assertEquals(1, finished);
		assertSame(drawer, onlySticker().getTextDrawer());
	}

	@Test
	public void reopenedEditorStillShowsItsButtons() {
		TextLayout drawer = edit(new TextLayout(activity, ""), "Again");
		click(R.id.bottom_finish);

		// Reopens the editor on a drawer whose first edit has already been finished.
		edit(drawer, "Again and again");

		// Every icon must still hold an unrecycled bitmap after reopening. The cast throws if an
		// icon's drawable is not a BitmapDrawable.
		for (int id : new int[]{R.id.image_key, R.id.image_typeface, R.id.image_color, R.id.image_setting}) {
			ImageView icon = (ImageView) instaTextView.findViewById(id);
			Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
			assertTrue(shown != null && !shown.isRecycled());
		}
	}
}
