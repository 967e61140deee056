/*
 * Checks that the background list holds eleven entries and that they yield images. Entry 1 must
 * draw solid black at (5, 5), and every entry from index 5 to the end must decode both a full
 * image and an icon.
 */
package pic.blur.collage.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BgResourceManagerTest {

	/** Solid colours draw their own colour; the image backgrounds decode from the assets. */
	@Test
	public void everyBackgroundGivesItsImage() {
		BgResourceManager list = BgResourceManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(11, list.getCount());

		BgImageRes black = (BgImageRes) list.getItem(1);
		assertEquals(Color.BLACK, black.getLocalImageBitmap().getPixel(5, 5));

		// Only the entries from index 5 on are checked for decoded images. Each entry's name is
		// used as the assertion message, so a failure names the entry that did not decode.
		for (int i = 5; i < list.getCount(); i++) {
			BgImageRes item = (BgImageRes) list.getItem(i);
			Bitmap image = item.getLocalImageBitmap();
			assertNotNull(item.getName(), image);
			assertNotNull(item.getName(), item.getIconBitmap());
		}
	}
}
