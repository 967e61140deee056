/*
 * Runs the collage editor against a local content server. It checks that online frame and
 * background packs download into the editor's panels, that a failed background download can be
 * tapped again, and that a paid pack opens its buy screen instead. setUp starts the server, binds
 * the downloader, writes one picked image and opens the editor; tearDown destroys the editor,
 * unbinds, stops the server and clears the selection. The helpers find panels by their label text
 * or by reflection, then pump the main looper until a download's effect shows.
 */
package pic.blur.collage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.view.CollageOperationView;
import pic.blur.collage.widget.frame.FrameViewNew;
import pic.blur.collage.widget.newbgview.BgBannerActivity;
import pic.blur.collage.widget.newbgview.BgViewNew;
import org.fenlavo.lib.GoogleDownloadServer.DownloadHost;
import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Frame and background packs downloaded from the local content server show in the editor's panels. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePanelsTest {

    private ContentServer server;
    private ActivityController<EditTemplateCollageActivity> controller;
    private EditTemplateCollageActivity editor;

    @Before
    public void setUp() throws Exception {
        // The server and downloader are set up before the editor is built; tearDown takes them
        // down after the editor is destroyed.
        server = DownloadHost.serveContent();
        DownloadHost.bindDownloader();

        Bitmap bm = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        File file = new File(Environment.getExternalStorageDirectory(), "a.png");
        FileOutputStream out = new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The editor reads the gallery's shared static selection. It is cleared of any earlier
        // entries and given exactly the one blue image.
        GalleryActivity.selectedUris.clear();
        GalleryActivity.selectedUris.add(Uri.fromFile(file));
        controller = Robolectric.buildActivity(EditTemplateCollageActivity.class, new Intent()).setup();
        editor = controller.get();
        Screens.settle(null);
        DownloadManager.downloadEnabled = true;
    }

    @After
    public void tearDown() throws Exception {
        // Its window goes, so an image load that lands after the test lays nothing out.
        controller.destroy();
        FileDownloader.getImpl().unBindService();
        server.stop();
        // The selection is static, so it is cleared here as well as in setUp.
        GalleryActivity.selectedUris.clear();
    }

    /**
     * Collects every shown text in the bottom menu equal to the label and clicks the first one's
     * parent rather than the text itself. If no shown view carries the label, get(0) throws.
     * settle(null) then runs its full loop of about 3 s.
     */
    private void tapTool(int labelRes) throws Exception {
        List<View> found = new ArrayList<>();
        collect(editor.findViewById(R.id.bottommenu), editor.getString(labelRes), found);
        ((View) found.get(0).getParent()).performClick();
        Screens.settle(null);
    }

    /**
     * Depth-first walk of the view tree. contentEquals compares characters against any
     * CharSequence, and isShown leaves out hidden copies of the same label.
     */
    private static void collect(View v, String text, List<View> found) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }



    /** The page the panel keeps for this position (each panel caches its pages in an array). */
    private static View page(Object owner, String field, int position) throws Exception {
        // getDeclaredField sees only fields declared on the owner's own class, not inherited ones,
        // so the name must belong to that exact class.
        java.lang.reflect.Field pages = owner.getClass().getDeclaredField(field);
        pages.setAccessible(true);
        return ((View[]) pages.get(owner))[position];
    }

    private CollageOperationView collage() {
        return (CollageOperationView) editor.findViewById(R.id.collage_operation);
    }

    /**
     * Allows up to 15 s of wall time. Each settle pass returns early once done is true. The loop
     * ends quietly on timeout, so the caller's assertions report any failure.
     */
    private static void awaitDownload(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Screens.settle(done);
        }
    }

    @Test
    public void aFramePackDownloadsIntoTheFramePanel() throws Exception {
        // Snapshot taken before a frame is applied; its pixel at (1,1) is compared later to see
        // that the frame was drawn.
        Bitmap before = collage().getResultBitmap();
        tapTool(R.string.bottom_3frame);
        FrameViewNew frames = Screens.find(editor.findViewById(R.id.framerparent), FrameViewNew.class);
        ViewPager pager = (ViewPager) frames.findViewById(R.id.mypager);
        pager.setCurrentItem(1, false); // the themed (online) frames
        Screens.settle(null);
        final RecyclerView list = Screens.find(page(frames, "views", 1), RecyclerView.class);
        // The list is laid out by hand at 1080x200 so that view holders exist for
        // findViewHolderForAdapterPosition.
        Screens.layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // frame 13, online
        final File piece = new File(Environment.getExternalStorageDirectory(), "photocollage/.framer/13/pcb_1.png");
        final int corner = before.getPixel(1, 1);
        // The wait needs both conditions: the piece on disk and a changed corner pixel in the
        // redrawn collage.
        awaitDownload(() -> piece.exists() && collage().getResultBitmap().getPixel(1, 1) != corner);
        assertTrue(piece.exists());
        // The first entry of the surface view's list must now carry a path inside pack 13's
        // folder.
        assertTrue(collage().getSurfaceView().getList().get(0).getPath().contains("/.framer/13/"));
        assertNotEquals(corner, collage().getResultBitmap().getPixel(1, 1));
    }

    /** Opens the Background panel and taps the category at this position of its strip. */
    private View backgroundPage(int position) throws Exception {
        tapTool(R.string.bottom_4background);
        BgViewNew panel = Screens.find(editor.findViewById(R.id.bottomparents), BgViewNew.class);
        RecyclerView strip = Screens.find(panel, RecyclerView.class);
        Screens.layout(strip);
        // scrollToPosition only requests a scroll; the second layout pass applies it, so the
        // holder at this position exists before it is clicked.
        strip.scrollToPosition(position);
        Screens.layout(strip);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle(null);
        // The pages array is read from the pager's adapter, whereas the frame test reads its views
        // array from the panel itself.
        return page(((ViewPager) panel.findViewById(R.id.mypager)).getAdapter(), "pages", position);
    }

    @Test
    public void aBackgroundPackDownloadsIntoTheBackgroundPanel() throws Exception {
        View page = backgroundPage(25); // emoji, online
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.list_second);
        assertEquals(View.GONE, list.getVisibility());
        page.findViewById(R.id.bg_down).performClick();
        awaitDownload(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The pack yields 16 list items, and 16.jpg must also exist on disk.
        assertEquals(16, list.getAdapter().getItemCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "photocollage/.newbackgroud/emoji/16.jpg").exists());
    }

    @Test
    public void aBackgroundDownloadThatFailsCanBeTappedAgain() throws Exception {
        View page = backgroundPage(25); // emoji, online
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.list_second);
        final View download = page.findViewById(R.id.bg_down);
        // serverUrl is static. It is put back right after the failing attempt so that the retry
        // fetches from the working path.
        String server = DownloadManager.serverUrl;
        DownloadManager.serverUrl = server + "missing/"; // the pack is not there: the download fails
        download.performClick();
        // The button becoming clickable again signals that the failed attempt has finished.
        awaitDownload(() -> download.isClickable());
        DownloadManager.serverUrl = server;

        // tap sends real touch events instead of performClick, so the retry passes through the
        // same touch handling a finger would.
        tap(download); // the user tries again
        awaitDownload(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "photocollage/.newbackgroud/emoji/16.jpg").exists());
    }

    /** A finger's tap: down and up on the view, as the window delivers them. */
    private static void tap(View v) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share the down time t and land at (1,1) inside the view. The up event comes
        // 50 ms later, well under a long-press timeout.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.settle(null);
    }

    @Test
    public void aPaidPacksLockPanelOpensItsBuyScreenAndDownloadsNothing() throws Exception {
        View page = backgroundPage(23); // autumn, paid

        page.findViewById(R.id.bg_ad).performClick(); // the store stand-in answers unpaid
        Screens.settle(null);

        // The next two checks confirm that nothing was fetched: no pack folder exists on disk and
        // the pack's list stays hidden.
        ShadowActivity.IntentForResult buy = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(BgBannerActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals("autumn", buy.intent.getStringExtra("typeEnum"));
        assertEquals(1002, buy.requestCode);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "photocollage/.newbackgroud/autumn").exists());
        assertEquals(View.GONE, page.findViewById(R.id.list_second).getVisibility());
    }
}
