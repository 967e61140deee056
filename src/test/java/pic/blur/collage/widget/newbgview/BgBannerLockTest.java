package pic.blur.collage.widget.newbgview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import billing.BillingStandIn;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import photoeditor.collagemaker.blur.R;

/** The background pack screen's buy action goes to the store, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BgBannerLockTest {

    @After
    public void tearDown() {
        BillingStandIn.setPaidForTest(false);
    }

    @Test
    public void lockedPackStaysLockedAfterAnUnpaidBuy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BgBannerActivity.class)
                .putExtra("typeEnum", "autumn").putExtra("isBg", true);
        BgBannerActivity screen = Robolectric.buildActivity(BgBannerActivity.class, intent).setup().get();
        TextView action = (TextView) screen.findViewById(R.id.banner_action);
        String buy = screen.getString(R.string.banner_buy, BgResource.AUTUMN.getPrice());
        assertEquals(buy, action.getText().toString());

        action.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(screen.getString(R.string.banner_not_paid), ShadowToast.getTextOfLatestToast());
        assertEquals(buy, action.getText().toString());
        assertTrue(PurchaseManager.isLocked(screen, PurchaseManager.buyAutumnBackground));
        assertFalse(screen.isFinishing());
        assertFalse(new File(DownloadManager.getBackgroundPath("autumn")).exists());

        // The same tap with the store saying paid unlocks it: the tap did reach the store.
        BillingStandIn.setPaidForTest(true);
        action.performClick();
        assertEquals(screen.getString(R.string.banner_download), action.getText().toString());
    }
}
