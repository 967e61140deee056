/*
 * Builds a fixed list of twelve background textures on first request and serves them by index
 * through the ResourceProvider count and item calls. The images are assets under text/bg_texture/,
 * so each item loads from the APK and not from disk or network. getInstance creates the single
 * instance lazily and keeps the Context from that first call. createTexture reads the context
 * field, so the constructor sets it before filling the list.
 */
package org.fenlavo.lib.instatextview.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.instatextview.resource.TextureItem;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;

public class BackgroundProvider implements ResourceProvider{
	private Context context;
	private List<TextureItem> textures = new ArrayList<TextureItem>();
	
	private static BackgroundProvider instance = null;
	
	private BackgroundProvider(Context ctx) {
		// Must come before the createTexture calls below, since each texture is handed this
		// context.
		context = ctx;
		
		String dir = "text/bg_texture/";
		textures.add(createTexture("bt_1", dir + "pcb_text_01.jpg"));
		textures.add(createTexture("bt_2", dir + "pcb_text_02.jpg"));
		textures.add(createTexture("bt_3", dir + "pcb_text_03.jpg"));
		textures.add(createTexture("bt_4", dir + "pcb_text_04.jpg"));
		textures.add(createTexture("bt_5", dir + "pcb_text_05.jpg"));
		textures.add(createTexture("bt_6", dir + "pcb_text_06.jpg"));
		textures.add(createTexture("bt_7", dir + "pcb_text_07.jpg"));
		textures.add(createTexture("bt_8", dir + "pcb_text_08.jpg"));
		textures.add(createTexture("bt_9", dir + "pcb_text_09.jpg"));
		textures.add(createTexture("bt_10", dir + "pcb_text_10.jpg"));
		textures.add(createTexture("bt_11", dir + "pcb_text_11.jpg"));
		textures.add(createTexture("bt_12", dir + "pcb_text_12.jpg"));
	}
	
	/**
	 * Only the first caller's context is stored; on later calls the argument is ignored and the
	 * same instance comes back.
	 */
	public static BackgroundProvider getInstance(Context context) {
		if (instance == null) {
			instance = new BackgroundProvider(context);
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
		// Valid indexes run from 0 to getCount() - 1 (0 to 11 here); anything else makes List.get
		// throw IndexOutOfBoundsException.
		return textures.get(index);
	}
}
