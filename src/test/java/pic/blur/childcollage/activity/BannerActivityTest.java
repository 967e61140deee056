/*
 * Exercises the pack banner screen against a local content server: the server is started and the
 * downloader bound to it before each test, and released after. open builds a BannerItem from a
 * StickerPack, launches BannerActivity with it and position 3, and lays the window out at 480×800
 * so views have real sizes. waitFor polls a condition while draining the main looper, because
 * images and downloads finish on other threads and report back through posted messages. The tests
 * cover a full download that fills the sticker grid, a title shown under a Turkish default locale,
 * and a paid pack whose purchase is declined.
 */
package pic.blur.childcollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.adapter.BannerItem;
import org.fenlavo.lib.GoogleDownloadServer.DownloadHost;
import server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Order matters: the server must be serving before bindDownloader points the downloader at
        // it, and tearDown hands the same server back.
        server = DownloadHost.serveContent();
        DownloadHost.bindDownloader();
    }

    @After
    public void tearDown() throws Exception {
        DownloadHost.release(server);
    }

    private static BannerActivity open(StickerPack pack) {
        // The item carries the pack's first info entry, its name, bought flag and both paths. The
        // position extra comes back in the activity's result, which the first test checks as 3.
        BannerItem item = new BannerItem(pack.getInfo()[0], pack.getName(), "sticker", pack.isIsbuy(),
                pack.getOnlinePath(), pack.getLocalPath(), "sticker", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class)
                .putExtra("list", item).putExtra("position", 3);
        ActivityController<BannerActivity> controller = Robolectric.buildActivity(BannerActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        // Without an explicit measure and layout the views keep zero size, and the grid would bind
        // no rows for findViewHolderForAdapterPosition.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return controller.get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 15 s of wall time. On timeout the loop just ends, and the assertion that
        // follows reports the failure.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // Each round advances the main looper's clock by 10 ms and sleeps 10 ms of real time,
            // so both scheduled messages and worker threads get to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadsThePackFromTheServerAndShowsItsStickers() throws Exception {
        final BannerActivity activity = open(StickerPack.HOLIDAY);
        final ImageView banner = (ImageView) activity.findViewById(R.id.iv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getDrawable() != null;
            }
        });
        // the banner image came from the server and was saved where the item says
        assertTrue(new File(Environment.getExternalStorageDirectory().getPath() + StickerPack.HOLIDAY.getLocalPath()).exists());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_progress).getVisibility());

        final TextView action = (TextView) activity.findViewById(R.id.btn_action);
        assertEquals("Download", action.getText().toString());
        // The click starts the pack download. The label changes to "Downloaded" once it is done,
        // which the wait below watches for.
        action.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Downloaded".contentEquals(action.getText());
            }
        });

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.banner_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The downloaded HOLIDAY pack holds 24 stickers. The grid must be laid out at its own size
        // before the holder for row 0 exists.
        assertEquals(24, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 600);
        ImageView first = (ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_icon);
        Bitmap sticker = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertNotNull(sticker);
        // the placeholder sticker is a coloured disc on a clear ground
        assertEquals(0, sticker.getPixel(0, 0) >>> 24);
        assertEquals(255, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2) >>> 24);

        // After the download the pack no longer counts as online, and the screen sets RESULT_OK
        // with the position it was opened with.
        assertFalse(StickerPack.HOLIDAY.isOnline());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void opensAPackWhoseNameHasAnIUnderATurkishLocale() throws Exception {
        // its banner is already saved, so the screen downloads nothing
        File saved = new File(Environment.getExternalStorageDirectory().getPath() + StickerPack.HOLIDAY.getLocalPath());
        // Files.copy without options throws if the target already exists, so this step needs
        // storage that holds no earlier copy of the banner.
        saved.getParentFile().mkdirs();
        Files.copy(new File("stubs/content/shopping/bg_sticker_2/holiday.webp").toPath(), saved.toPath());
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            BannerActivity activity = open(StickerPack.HOLIDAY);
            assertEquals("Happy Holiday", ((TextView) activity.findViewById(R.id.banner_title)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void lockedPackStaysLockedWhenTheStoreAnswersUnpaid() throws Exception {
        // its banner is already saved (the server has none for this pack)
        File saved = new File(Environment.getExternalStorageDirectory().getPath() + StickerPack.LOVE3.getLocalPath());
        saved.getParentFile().mkdirs();
        Files.copy(new File("stubs/content/shopping/bg_sticker_2/holiday.webp").toPath(), saved.toPath());
        final BannerActivity activity = open(StickerPack.LOVE3);
        TextView action = (TextView) activity.findViewById(R.id.btn_action);
        // A locked pack's action button shows its price instead of "Download".
        assertEquals("$ 1.29", action.getText().toString());

        action.performClick();
        // 300 ms of main-looper time lets the purchase answer come back and its toast be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("Not purchased: the pack stays locked", ShadowToast.getTextOfLatestToast());
        assertEquals("$ 1.29", action.getText().toString());
        assertTrue(PurchaseManager.isLocked(activity, StickerPack.LOVE3.getBuykey()));
        // No sticker folder exists for love3, and the grid stays hidden because nothing was
        // downloaded.
        assertFalse(new File(DownloadManager.getStickerFolderPath("love3")).exists());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_grid).getVisibility());
    }
}
