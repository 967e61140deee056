/*
 * Decodes sticker images from app assets, a disk cache or downloaded files, choosing source and
 * sample size from the location type, the file name and free memory, mostly through
 * decodeStickerBitmap. initStickerCache is a static pass that stores the app context and, on its
 * first call only, walks every StickerPack and BrushSticker, marking each downloadable set offline
 * when all its files are on disk and online otherwise.
 */
package org.fenlavo.newpkg.sticker.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.lib.resource.ImageResource;
import org.fenlavo.newpkg.sticker.category.BrushSticker;
import org.fenlavo.newpkg.sticker.category.StickerPack;

import pic.blur.childcollage.activity.StickerForNew;

public class StickerResource extends ImageResource {
	private static HashMap<String, HashMap> stickerIndex = null;
	/**
	 * Created on the first initStickerCache call; once non-null, later calls skip the disk scan.
	 */
	private static HashMap<String, HashMap> bitmapCache = null;
	/**
	 * Default icon sample size; public and static, so a change applies to all later decodes.
	 */
	public static int sampleSize = 3;

	@Override
	public Bitmap getIconBitmap() {
		Bitmap b = null;
		if (getImageType() == LocationType.ONLINE) {
			b = super.getIconBitmap();
		} else if (getImageType() == LocationType.CACHE) {
			// Cached icons are read from the file path with sample size 3 and the platform's
			// default pixel format rather than RGB_565.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			bounds.inSampleSize = 3;
			bounds.inPurgeable = true;
			bounds.inInputShareable = true;
			bounds.inJustDecodeBounds = false;

			b = BitmapFactory.decodeFile(getIconFileName(), bounds);
		}else {
			b = decodeStickerBitmap(getResources(), getIconFileName(), false, 2);
		}

		return b;
	}

	public Bitmap getScaledIconBitmap() {
		int defaultScaleFactor = sampleSize;
		// Names containing moji, which covers every emoji pack, or fresh use sample size 2 instead
		// of sampleSize.
		if (getIconFileName().contains("moji") || getIconFileName().contains("fresh")) {
			defaultScaleFactor = 2;
		}
		
		String icon = getIconFileName();
		// foto and emoji icons come from assets; all others are treated as file paths and give
		// null if the file is missing.
		if (icon.contains("foto") || icon.contains("emoji") || icon.contains("emoji2")) {
			return decodeStickerBitmap(getResources(), getIconFileName(), false, defaultScaleFactor);
		} else {
			return decodeStickerBitmap(getResources(), getIconFileName(), true, defaultScaleFactor);
		}
		
	}
	public Bitmap getSampledIconBitmap() {
		int defaultScaleFactor = sampleSize;
		if (getIconFileName().contains("moji") || getIconFileName().contains("fresh")) {
			defaultScaleFactor = 2;
		}
		// Low memory overrides the name rule with sample size 4, a quarter of each dimension.
		if (StickerForNew.availableMemory < 100) {
			defaultScaleFactor = 4;
		}
		return decodeStickerBitmap(getResources(), getIconFileName(), isOnline(), defaultScaleFactor);
	}

	public Bitmap loadBitmap(String fileName) {
		return decodeStickerBitmap(getResources(), fileName, isOnline(), 2);
	}

	public Bitmap loadBitmapWithSize(String fileName, int scaleFactor) {
		return decodeStickerBitmap(getResources(), fileName, isOnline(), scaleFactor);
	}



	@Override
	public Bitmap getLocalImageBitmap() {
		if (imageType == null) {
			return null;
		}
		
		Bitmap b = null;
		if (imageType == LocationType.RES) {
			b = ImageUtils.decodeResource(getResources(), iconID);
		} else if (imageType == LocationType.ASSERT) {
			b = ImageUtils.decodeAssetSampled(getResources(), imageFileName, 1);
		} else if(iconType == LocationType.CACHE){
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			bounds.inSampleSize = 1;
			bounds.inPurgeable = true;
			bounds.inInputShareable = true;
			bounds.inJustDecodeBounds = false;

			b = BitmapFactory.decodeFile(getIconFileName(), bounds);
		}else {
			b = super.getLocalImageBitmap();
		}

		return b;
	}

	public static void initStickerCache(Context con) {
		StickerForNew.appContext = con;
		if (bitmapCache == null) {
			
			if (bitmapCache == null) {
				bitmapCache = new HashMap<String, HashMap> ();
			}
			
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bounds.inSampleSize = StickerResource.sampleSize;
			bounds.inPurgeable = true;
			bounds.inInputShareable = true;
			bounds.inJustDecodeBounds = false;
			
			// a pack stays marked online until every one of its files is on disk
			for (StickerPack p : StickerPack.values()) {
				if (p.isOnline()) {
					try {
						int number = p.getStickerNumber();
						String type = p.getImageType();
						// Files are numbered 1 to stickerNumber; most packs zero-pad numbers below
						// 10, so SNAP (34, .png) checks 01.png to 34.png under snap/, while YUMMY
						// and CARTOON use 1.png onward.
						for (int k = 1; k <= number; k++) {
							String path;
							if (!p.equals(StickerPack.YUMMY) && !p.equals(StickerPack.CARTOON)) {
								if (k < 10) {
									path = "0" + k + "" + type;
								} else{
									path = k + "" + type;
								}
							} else {
								path = k + "" + type;
							}
						
							String fileName = p.getName();
							File f = new File(DownloadManager.getStickerFolderPath(fileName + "/" + path));	
							// A missing file marks the pack online and stops; each present file
							// marks it offline, so it ends offline only when the loop reaches
							// stickerNumber.
							if (!f.exists()) {
								p.setOnline(true);
								break;
							} else {
								p.setOnline(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			for (BrushSticker p : BrushSticker.values()) {
				if (p.isOnline()) {
					int i = 1;
					while (i <= p.getStickerNumber()) {
						try {
							// Brush files are always unpadded .webp names, whatever imageType
							// holds.
							String path = i + ".webp";

							String fileName = p.getName();
							File f = new File(DownloadManager.getStickerFolderPath(fileName + "/" + path));	
							if (!f.exists()) {
								p.setOnline(true);
								break;
							} else {
								p.setOnline(false);
							}
							i++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}


	}

	public Bitmap decodeStickerBitmap(Resources res, String path, boolean isOnline, int scaleFactor) {
		Bitmap b = null;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// RGB_565 uses two bytes per pixel instead of four and keeps no alpha; inSampleSize
		// shrinks each dimension.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = scaleFactor;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;

		// Offline paths are relative to the app's assets; online paths are filesystem paths.
		if (!isOnline) {
			InputStream ims = null;
			try {
				ims = res.getAssets().open(path);
				b = BitmapFactory.decodeStream(ims, null, options);
				try {
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}


		} else {
			// check local cache
			File f = new File(path);
			// A missing file, a decode error or running out of memory all give null, so callers
			// must handle a null bitmap.
			if (f.exists()) {
				try {
					b = BitmapFactory.decodeFile(path, options);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

		}
		return b;
	}
}
