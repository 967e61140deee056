/*
 * Represents one sortable entry: its original index, the drawable id of its icon, and a cached
 * icon bitmap. getIcon decodes the drawable once at half width and height (inSampleSize 2) and
 * keeps the result. recycle drops the cached icon, so a later getIcon decodes it again.
 */
package org.fenlavo.newpkg.setorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.fenlavo.newpkg.sticker.category.StickerPack;

public class OrderItem {
	private int resId, position;
	private Bitmap icon, frames[];

	public void bind(StickerPack pack, Context context){
	}

	public Bitmap getIcon(Context c){
		if(icon==null){
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			// inJustDecodeBounds is switched back to false before decoding, so a full bitmap is
			// returned and not just its bounds.
			bitmapFactoryOptions.inJustDecodeBounds = true;
			bitmapFactoryOptions.inSampleSize = 2;
			bitmapFactoryOptions.inPurgeable = true;
			bitmapFactoryOptions.inInputShareable = true;
			bitmapFactoryOptions.inJustDecodeBounds = false;
			icon= BitmapFactory.decodeResource(c.getResources(), resId, bitmapFactoryOptions);
		}
		return icon;
	}
	/**
	 * Returns null while frames is unset.
	 */
	public Bitmap getFrame(int i){ return frames==null ? null: frames[i];}
	public void recycle(){
		icon=null;
		if(frames!=null){
			for(Bitmap b: frames){
			}
		}
	}
	/**
	 * The index into the manager's lists. It is also the number written into a saved order string.
	 */
	public int getPosition() { return position;}
	public void setPosition(int pos) { position=pos; }

	public void setResId(int id) {	this.resId = id;}
}
