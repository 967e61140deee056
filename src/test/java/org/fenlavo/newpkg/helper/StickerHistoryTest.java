/*
 * Checks that the recent-sticker history keeps its entries across a fresh StickerHistory instance.
 * Stickers are written through one instance, the static instance field is cleared by reflection,
 * and the list is read back from a new one. assetSticker builds an asset-backed sticker whose icon
 * and image share the path folder/file and whose name is folder_file. The @After hook clears the
 * same field, so no test sees a singleton built for another test's context.
 */
package org.fenlavo.newpkg.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.newpkg.sticker.loader.StickerResource;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerHistoryTest {

    /**
     * Both icon and image are marked as asset locations, so the image file name read back later is
     * the plain asset path, for example "stickers/foto/9.png".
     */
    private static StickerResource assetSticker(Context context, String folder, String file) {
        StickerResource s = new StickerResource();
        s.setContext(context);
        s.setName(folder + "_" + file);
        s.setIconType(ResourceItem.LocationType.ASSERT);
        s.setIconFileName(folder + "/" + file);
        s.setImageFileName(folder + "/" + file);
        s.setImageType(ResourceItem.LocationType.ASSERT);
        return s;
    }

    @After
    public void dropInstance() throws Exception {
        // the singleton outlives the test's preferences
        Field instance = StickerHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void recentStickersSurviveAReload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerHistory history = StickerHistory.getInstance(context);
        history.addToHistory(assetSticker(context, "stickers/emoji", "5.webp"));
        history.addToHistory(assetSticker(context, "stickers/foto", "9.png"));
        // The repeated add gives this sticker two uses but still one entry, which is why the
        // reloaded list holds two items.
        history.addToHistory(assetSticker(context, "stickers/foto", "9.png"));

        // as after a restart: a new instance reads what was stored
        Field instance = StickerHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Only the field is cleared, not the preferences, so getInstance builds a new object that
        // knows only what was stored.
        instance.set(null, null);

        List<StickerResource> list = StickerHistory.getInstance(context).getStickerList();
        assertEquals(2, list.size());
        // most used first
        assertEquals("stickers/foto/9.png", list.get(0).getImageFileName());
        assertEquals("stickers/emoji/5.webp", list.get(1).getImageFileName());
    }
}
