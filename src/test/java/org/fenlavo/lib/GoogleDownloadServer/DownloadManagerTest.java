/*
 * Runs DownloadManager end to end against a local content server that serves stubs/content. setUp
 * starts the server and points the manager at it, makes a fresh activity the dialog context and
 * binds the downloader service in this process. tearDown unbinds the service and stops the server.
 * Each test requests one pack through the shared manager, whose listener records callback names
 * into calls. The test then waits for the first recorded name or 15 seconds, and checks both that
 * record and the files written under this test's storage folder.
 */
package org.fenlavo.lib.GoogleDownloadServer;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;

import org.fenlavo.lib.GoogleDownloadServer.DownloadHost;
import server.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private ContentServer server;
    /**
     * Names are appended with a trailing space, so the whole sequence compares as one string: a
     * single success gives "downloaded ", and any extra callback would make the equality check
     * fail.
     */
    private final StringBuilder calls = new StringBuilder();
    private final DownloadListener listener = new DownloadListener() {
        public void onDownloaded() { calls.append("downloaded "); }
        // Progress is not recorded, so progress reports never end the wait.
        public void onDownloadProgress(int finished, int max) { }
        public void onDownloadFailure() { calls.append("failure "); }
        public void onDownloadError() { calls.append("error "); }
    };

    @Before
    public void setUp() throws Exception {
        server = DownloadHost.serveContent();
        // The manager shows its dialog in this activity; the font test checks that the dialog
        // opens and then closes.
        DownloadManager.dialogContext = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadHost.bindDownloader();
    }

    @After
    public void tearDown() throws Exception {
        // Unbinding clears the downloader's static connection so the next test binds its own
        // service.
        DownloadHost.release(server);
    }

    private void waitForCallback() throws InterruptedException {
        // Each round idles the main looper for 10 ms so posted callbacks run, then sleeps 10 ms so
        // the downloader's threads can progress. The loop stops at the first recorded call or
        // after 15 seconds; on timeout calls stays empty and the test's first assertion fails.
        long end = System.currentTimeMillis() + 15000;
        while (calls.length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    // decodeFile needs java.io opened to Robolectric on this JDK; the bytes decode the same.
    private static android.graphics.Bitmap decode(String path) throws Exception {
        // Reading the bytes with java.nio and decoding from memory avoids
        // BitmapFactory.decodeFile.
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private DownloadManager manager() {
        // getInstance returns the shared manager and setListener returns it too, so each test
        // chains its request onto a manager carrying this test's listener.
        return DownloadManager.getInstance(RuntimeEnvironment.getApplication()).setListener(listener);
    }

    @Test
    public void fontDownloadsIntoTheListAndClosesItsDialog() throws Exception {
        // The list already has a slot for the font at index 1, holding null; the download must
        // fill that slot rather than append, so the size stays 2.
        List<Typeface> fonts = new ArrayList<>(Arrays.asList(Typeface.DEFAULT, null));
        manager().downloadFontsIfEnabled("text_fonts/PUSAB.otf", "PUSAB.otf", fonts, 1);
        // The dialog is already showing when the request call returns, before any network work
        // finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForCallback();

        assertEquals("downloaded ", calls.toString());
        assertEquals(2, fonts.size());
        assertNotNull(fonts.get(1));
        // Fonts are written under the app's files folder at the requested relative path, byte for
        // byte as the server sent them.
        File font = new File(RuntimeEnvironment.getApplication().getFilesDir(), "text_fonts/PUSAB.otf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/content/text_fonts/PUSAB.otf").toPath()),
                Files.readAllBytes(font.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void framePackUnzipsItsListAndPieces() throws Exception {
        manager().downloadFrameIfEnabled("13.png");
        waitForCallback();

        assertEquals("downloaded ", calls.toString());
        String dir = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/13/";
        // The frame pack carries a JSON array of its piece file names; all four must be present,
        // and decode returns null for an unreadable file, so each failure names its piece.
        String[] pieces = new Gson().fromJson(new String(Files.readAllBytes(new File(dir, "13.json").toPath())), String[].class);
        assertEquals(4, pieces.length);
        for (String piece : pieces) {
            assertNotNull(piece, decode(dir + piece));
        }
    }

    @Test
    public void backgroundPackUnzipsEveryImage() throws Exception {
        manager().downloadBackgroundIfEnabled("emoji");
        waitForCallback();

        assertEquals("downloaded ", calls.toString());
        String dir = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/emoji/";
        // Images are named 1.jpg to 16.jpg, the same numbered names BgBannerActivity checks to
        // decide whether a pack still needs downloading.
        for (int i = 1; i <= 16; i++) {
            assertNotNull(i + ".jpg", decode(dir + i + ".jpg"));
        }
    }

    @Test
    public void stickerPackUnzipsNumberedStickers() throws Exception {
        manager().downloadStickerIfEnabled("holiday");
        waitForCallback();

        assertEquals("downloaded ", calls.toString());
        String dir = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/holiday/";
        // Sticker names are two-digit and zero-padded, so 01.png and 24.png check the first and
        // last of the pack.
        assertNotNull(decode(dir + "01.png"));
        assertNotNull(decode(dir + "24.png"));
    }

    @Test
    public void missingPackReportsAnErrorAndLeavesNoFiles() throws Exception {
        manager().downloadBackgroundIfEnabled("nosuchpack");
        waitForCallback();

        // A pack the server lacks reports an error rather than a failure, and its folder is left
        // absent or empty.
        assertEquals("error ", calls.toString());
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/nosuchpack");
        String[] left = dir.list();
        assertTrue(left == null || left.length == 0);
    }
}
