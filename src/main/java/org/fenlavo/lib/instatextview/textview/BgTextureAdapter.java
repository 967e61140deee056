package org.fenlavo.lib.instatextview.textview;

import android.content.Context;

import org.fenlavo.lib.instatextview.provider.BackgroundProvider;

/**
 * The textures that fill the background box, one icon each, for a TextureGalleryView.
 */
public class BgTextureAdapter extends TextTextureAdapter {

	public BgTextureAdapter(Context context) {
		super(context);
		// Replaces the provider set by the TextTextureAdapter constructor, so count, items and
		// icons come from the backgrounds.
		provider = BackgroundProvider.getInstance(context);
	}
}
