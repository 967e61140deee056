/*
 * Feeds a TextureGalleryView from a texture provider. Count, items and ids are all positions in
 * the provider, and each row is an ImageView showing that texture's icon bitmap, sized by the
 * gallery's item size. Subclasses replace the provider in their own constructor after this one has
 * set it.
 */
package org.fenlavo.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import org.fenlavo.lib.instatextview.provider.TextTextureProvider;
import org.fenlavo.lib.instatextview.resource.TextureItem;

/**
 * The textures that fill the text, one icon each, for a TextureGalleryView.
 */
public class TextTextureAdapter extends TextureGalleryView.TextureAdapter {

	public TextTextureAdapter(Context context) {
		super(context);
		// Set after super, so a subclass assignment that comes later replaces it.
		provider = TextTextureProvider.getInstance(context);
	}

	@Override
	public int getCount() {
		return provider.getCount();
	}

	@Override
	public Object getItem(int position) {
		return provider.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when it is already an ImageView.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap icon = ((TextureItem) provider.getItem(position)).getIconBitmap();
		view.setImageBitmap(icon);
		// A positive itemWidth or itemHeight is used as given; otherwise the row wraps its width
		// and matches the parent's height.
		view.setLayoutParams(new Gallery.LayoutParams(itemWidth > 0 ? itemWidth : Gallery.LayoutParams.WRAP_CONTENT,
				itemHeight > 0 ? itemHeight : Gallery.LayoutParams.MATCH_PARENT));
		return view;
	}
}
