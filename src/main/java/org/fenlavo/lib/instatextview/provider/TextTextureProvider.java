/*
 * Builds a fixed list of fifteen text-fill textures on first request and serves them by index
 * through the ResourceProvider count and item calls. Every image is an asset under
 * text/text_texture/. The first seven are pcb_01 to pcb_07 and the rest are pcb_text_01 to
 * pcb_text_08, so index 7 maps to pcb_text_01.jpg. One shared instance is created lazily by
 * getInstance and keeps the Context from that first call. createTexture passes the context field
 * to each item, which is why the constructor sets it before adding textures.
 */
package org.fenlavo.lib.instatextview.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.instatextview.resource.TextureItem;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;

public class TextTextureProvider implements ResourceProvider {
    private Context context;
    private List<TextureItem> textures = new ArrayList<TextureItem>();

    private static TextTextureProvider instance = null;

    /**
     * Private, so getInstance is the only way to obtain the list.
     */
    private TextTextureProvider(Context ctx) {
        context = ctx;

        String dir = "text/text_texture/";
        textures.add(createTexture("tt_1", dir + "pcb_01.jpg"));
        textures.add(createTexture("tt_2", dir + "pcb_02.jpg"));
        textures.add(createTexture("tt_3", dir + "pcb_03.jpg"));
        textures.add(createTexture("tt_4", dir + "pcb_04.jpg"));
        textures.add(createTexture("tt_5", dir + "pcb_05.jpg"));
        textures.add(createTexture("tt_6", dir + "pcb_06.jpg"));
        textures.add(createTexture("tt_7", dir + "pcb_07.jpg"));
        textures.add(createTexture("tt_8", dir + "pcb_text_01.jpg"));
        textures.add(createTexture("tt_9", dir + "pcb_text_02.jpg"));
        textures.add(createTexture("tt_10", dir + "pcb_text_03.jpg"));
        textures.add(createTexture("tt_11", dir + "pcb_text_04.jpg"));
        textures.add(createTexture("tt_12", dir + "pcb_text_05.jpg"));
        textures.add(createTexture("tt_13", dir + "pcb_text_06.jpg"));
        textures.add(createTexture("tt_14", dir + "pcb_text_07.jpg"));
        textures.add(createTexture("tt_15", dir + "pcb_text_08.jpg"));

    }

    /**
     * Later calls return the existing instance and ignore the context they pass.
     */
    public static TextTextureProvider getInstance(Context context) {
        if (instance == null) {
            instance = new TextTextureProvider(context);
        }

        return instance;
    }

    protected TextureItem createTexture(String name, String fname) {
        TextureItem texture = new TextureItem();
        texture.setContext(context);
        texture.setImageFileName(fname);
        texture.setImageType(ResourceItem.LocationType.ASSERT);

        return texture;
    }

    @Override
    public int getCount() {
        return textures.size();
    }

    @Override
    public ResourceItem getItem(int index) {
        // Valid indexes are 0 to 14; outside that range List.get throws IndexOutOfBoundsException.
        return textures.get(index);
    }
}
