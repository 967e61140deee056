/*
 * Turns the asset file names held in assetNames into StickerResource items of type ASSERT, each
 * with this loader's context and no title; a null assetNames yields an empty list rather than
 * null.
 */
package org.fenlavo.newpkg.sticker.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.resource.ResourceItem.LocationType;

public class StickerListLoader extends StickerResource {

	private String[] assetNames = null;

	public List<StickerResource> listAssetStickers() {
		List<StickerResource> availableSticker = new ArrayList<StickerResource>();
		if (assetNames==null) {
			return availableSticker;
		}
		
		for (String name : assetNames) {
			StickerResource sticker = createSticker(context, null, name, LocationType.ASSERT);
			availableSticker.add(sticker);
		}

		return availableSticker;
	}

	private StickerResource createSticker(Context context, String title,
			String fileName, LocationType imageType) {
		StickerResource resource = new StickerResource();
		resource.setContext(context);
		resource.setName(title);
		resource.setImageFileName(fileName);
		resource.setImageType(imageType);
		return resource;
	}
}
