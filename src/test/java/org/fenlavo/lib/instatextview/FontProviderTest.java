/*
 * Checks FontProvider's font list. Calling loadFonts again must not add entries a second time, the
 * count must equal the expected total, and the last entry must carry an online URL. Entry 0,
 * renamed to a "Default" string built at run time, must still resolve to Typeface.DEFAULT, so the
 * name is compared by content rather than identity.
 */
package org.fenlavo.lib.instatextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.fenlavo.lib.instatextview.provider.FontProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void fontListIsNotDoubledByReloading() {
		FontProvider provider = new FontProvider();
		int count = provider.getCount();
		// A repeated load, here with an empty argument, must leave the count unchanged.
		provider.loadFonts("");
		assertEquals(count, provider.getCount());
		assertEquals(3 + 17, count);
		assertNotNull(provider.getRes(count - 1).getOnlineUrl());
		// "Default" built at run time still gets the default typeface.
		provider.getRes(0).setName(new String("Default"));
		assertSame(Typeface.DEFAULT, provider.getRes(0).loadTypeface(context));
	}
}
