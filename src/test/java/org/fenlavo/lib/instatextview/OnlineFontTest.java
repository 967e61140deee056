/*
 * Exercises an online font through the text editor's own views. setUp binds the downloader, hosts
 * an InstaTextView with a TextLayout in a fresh activity and opens the font list. Each test serves
 * content from its own root, finds the font's row and taps its download button. It then waits
 * until the font's slot in the shared typeface list is filled or, for the failure case, until the
 * dialog closes. Finally it checks the list, the stored file, the button's visibility and the
 * typeface the TextLayout uses.
 */
package org.fenlavo.lib.instatextview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;


import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.instatextview.provider.FontProvider;
import org.fenlavo.lib.instatextview.text.TextLayout;
import org.fenlavo.lib.instatextview.textview.InstaTextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.collagemaker.blur.R;
import org.fenlavo.lib.GoogleDownloadServer.DownloadHost;
import server.ContentServer;

/**
 * An online font from the text editor's font list: the user taps its download button, the file
 * comes from the local content server and the font takes its place in the list and on the text.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineFontTest {

	/**
	 * An empty folder, so the server has no files to serve in the failure test.
	 */
	@Rule
	public TemporaryFolder emptyContent = new TemporaryFolder();

	private ContentServer server;
	private Activity activity;
	private InstaTextView instaTextView;
	private TextLayout drawer;

	private void serve(File root) throws Exception {
		server = new ContentServer(root);
		// The port returned by start goes into the URL, so each test talks to its own server
		// instance.
		DownloadManager.serverUrl = "http://127.0.0.1:" + server.start(0) + "/";
	}

	@Before
	public void setUp() {
		DownloadHost.bindDownloader();

		// The editor as the collage editor hosts it; the editor names itself the dialog's screen.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadManager.dialogContext = activity;
		FrameLayout root = new FrameLayout(activity);
		// The view is built with the application context, not the activity, while the activity is
		// the dialog context set above.
		instaTextView = new InstaTextView(activity.getApplicationContext());
		root.addView(instaTextView, new FrameLayout.LayoutParams(-1, -1));
		activity.setContentView(root);
		drawer = new TextLayout(activity, "");
		instaTextView.setTextLayout(drawer);
		// Idling lets the posted layout and setup work run before the click, and again before the
		// font list is used.
		idle(200);
		instaTextView.findViewById(R.id.bottom_typeface).performClick();
		idle(200);
	}

	@After
	public void tearDown() throws Exception {
		// release skips a null server, so a test that fails before serve still tears down.
		DownloadHost.release(server);
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Position of the named online font in the list, its row shown, and its download button. */
	private int position(String name) {
		// A fresh provider gives the same ordering the list view uses; the name must match
		// exactly, and an unknown name ends the test with an AssertionError naming it.
		FontProvider provider = new FontProvider();
		for (int i = 0; i < provider.getCount(); i++) {
			if (name.equals(provider.getRes(i).getName())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private View downloadButton(int position) {
		ListView fonts = (ListView) instaTextView.findViewById(R.id.font_list_view);
		// setSelection scrolls the row into view; its child index is its position minus the first
		// visible position, so position 18 with row 12 first on screen is child 6.
		fonts.setSelection(position);
		idle(100);
		return fonts.getChildAt(position - fonts.getFirstVisiblePosition()).findViewById(R.id.down_font);
	}

	private void waitFor(List<Typeface> list, int position, boolean dialogClosed) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// The wait ends when the slot is filled, or, if dialogClosed is set, when the latest
		// dialog stops showing, or after 15 seconds. The extra 100 ms afterwards lets UI updates
		// posted by the callback land.
		while (System.currentTimeMillis() < end
				&& list.get(position) == null
				&& !(dialogClosed && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing())) {
			idle(10);
			Thread.sleep(10);
		}
		idle(100);
	}

	@Test
	public void tappedOnlineFontDownloadsIntoTheListAndOntoTheText() throws Exception {
		serve(new File("stubs/content"));
		int pusab = position("PUSAB");
		// The list is static and shared with the view; a null slot means the font has not been
		// downloaded.
		List<Typeface> list = InstaTextView.getTfList();
		assertNull(list.get(pusab));
		View button = downloadButton(pusab);
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		waitFor(list, pusab, false);

		Typeface font = list.get(pusab);
		assertNotNull(font);
		File file = new File(activity.getFilesDir(), "text_fonts/PUSAB.otf");
		assertArrayEquals(Files.readAllBytes(new File("stubs/content/text_fonts/PUSAB.otf").toPath()),
				Files.readAllBytes(file.toPath()));
		// After a successful download the button hides, the drawer switches to the new font's
		// index, and its paint holds the very same Typeface object as the list.
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(pusab, drawer.getTypefaceIndex());
		assertSame(font, drawer.getPaint().getTypeface());
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fontMissingOnTheServerLeavesItsRowToDownload() throws Exception {
		serve(emptyContent.getRoot());
		int bubble = position("bubble");
		List<Typeface> list = InstaTextView.getTfList();
		View button = downloadButton(bubble);

		button.performClick();
		waitFor(list, bubble, true);

		// With nothing on the server the slot stays null, the button stays visible, the drawer
		// keeps index 0 and no font file is left behind.
		assertNull(list.get(bubble));
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(0, drawer.getTypefaceIndex());
		assertFalse(new File(activity.getFilesDir(), "text_fonts/bubble.ttf").exists());
	}
}
