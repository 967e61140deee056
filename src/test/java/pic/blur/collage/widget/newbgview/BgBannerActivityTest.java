/*
 * Starts the background pack screen with the pack name and the isBg flag as intent extras. Tapping
 * buy when the purchase is not paid must leave the autumn purchase invalid, the label starting
 * with Buy and the screen open. A pack whose name contains an i must still open under a Turkish
 * default locale and show its name unchanged.
 */
package pic.blur.collage.widget.newbgview;

import android.content.Intent;
import android.widget.TextView;

import org.fenlavo.newpkg.purchase.PurchaseManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import photoeditor.collagemaker.blur.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The background pack screen as the background panel opens it (request 1002). */
@RunWith(RobolectricTestRunner.class)
public class BgBannerActivityTest {

    @Test
    public void aLockedPackStaysLockedAfterAnUnpaidBuy() {
        Intent intent = new Intent().putExtra("typeEnum", "autumn").putExtra("isBg", true);
        BgBannerActivity banner = Robolectric.buildActivity(BgBannerActivity.class, intent).setup().get();
        TextView action = (TextView) banner.findViewById(R.id.banner_action);
        assertTrue(action.getText().toString().startsWith("Buy"));

        action.performClick(); // the billing stand-in answers unpaid

        // The purchase state is read back through PurchaseManager under buyAutumnBackground, the
        // key matching the autumn pack in the intent.
        assertFalse(PurchaseManager.isPurchaseValid(banner, PurchaseManager.buyAutumnBackground));
        assertTrue(action.getText().toString().startsWith("Buy"));
        assertFalse(banner.isFinishing());
    }

    @Test
    public void aPackWithAnIOpensOnATurkishDevice() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Intent intent = new Intent().putExtra("typeEnum", "kimo").putExtra("isBg", true);
            BgBannerActivity banner = Robolectric.buildActivity(BgBannerActivity.class, intent).setup().get();
            assertEquals("kimo", ((TextView) banner.findViewById(R.id.banner_name)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
