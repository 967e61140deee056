/*
 * Image resource that also records the StickerPack or BrushSticker it belongs to, and decodes its
 * icon and full image by where the file lives. Online images go to the superclass, a cache file is
 * decoded from disk with sample size 3, and other icons come from assets at a sample size picked
 * from the device's memory class.
 */
package org.fenlavo.newpkg.sticker.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.lib.resource.ImageResource;
import org.fenlavo.newpkg.sticker.category.BrushSticker;
import org.fenlavo.newpkg.sticker.category.StickerPack;

public class StickerBitmapItem extends ImageResource {
	
	private StickerPack pack;
	private BrushSticker brush;
	public StickerPack getPack() {
		return pack;
	}
	public void setPack(StickerPack pack) {
		this.pack = pack;
	}
	public BrushSticker getBrush() {
		return brush;
	}
	public void setBrush(BrushSticker brush) {
		this.brush = brush;
	}
	@Override
	public Bitmap getIconBitmap() {
		Bitmap b = null;
		ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
		// getMemoryClass reports the heap limit in megabytes; 64 or less gives 1, more gives null,
		// and only the asset branch reads it: 48 leads to sample size 2, 128 to 1.
		Integer memoryClass = am.getMemoryClass() <= 64 ? 1 : null;
		
		if (getImageType() == LocationType.ONLINE) {
			b = super.getIconBitmap();
		} else if(getImageType() == LocationType.CACHE){
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			bounds.inSampleSize = 3;
			bounds.inPurgeable = true;
			bounds.inInputShareable = true;
			bounds.inJustDecodeBounds = false;

			b = BitmapFactory.decodeFile(getIconFileName(), bounds);
		} else {
			b = ImageUtils.decodeAssetSampled(getResources(), getIconFileName(), memoryClass != null ? 2 : 1);
		}
		
		return b;
	}
	@Override
	public Bitmap getLocalImageBitmap() {
		Bitmap b = null;
		// Asset images are decoded through ImageUtils.decodeAsset without a sample size; every
		// other type goes to the superclass.
		if (imageType == LocationType.ASSERT) {
			b = ImageUtils.decodeAsset(getResources(), imageFileName);
		} else {
			b = super.getLocalImageBitmap();
		}
			
		
		return b; 
	}
}
