/*
 * Builds the sticker entries for one StickerPack and serves them through the ResourceProvider
 * count and item calls. The HISTORY pack takes its list from StickerHistory, and the DIY pack
 * walks the diy folder on external storage. Any other pack generates file names 1 to N from the
 * pack's sticker count and image type, reading from assets for EMOJI, EMOJI2 and FOTO and from
 * DownloadManager paths otherwise. A null pack or an empty history leaves the list null, which
 * getCount reports as zero.
 */
package org.fenlavo.newpkg.resourcelist;

import android.content.Context;
import android.os.Environment;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.app.AppVariant;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.fenlavo.newpkg.helper.StickerHistory;
import org.fenlavo.newpkg.sticker.loader.StickerResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryResourceList implements ResourceProvider {
	/**
	 * Stays null for a null pack or an empty history, so callers must check getCount before
	 * calling getItem.
	 */
	private List<StickerResource> items;

	public CategoryResourceList(Context context, StickerPack pack) {
		// Set before the list is filled because collectDiyFiles reads this field, not the
		// constructor argument.
		this.context = context;
		if (pack != null) {
			this.items = new ArrayList<StickerResource>();
			if (pack == StickerPack.HISTORY) {
				if (StickerHistory.getInstance(context).isEmpty()) {
					this.items = null;
				} else
					this.items = StickerHistory.getInstance(context)
							.getStickerList();
			} else if (pack == StickerPack.DIY) {
				String appName = AppVariant.getAppName(context.getPackageName());
				String SDCardRoot = Environment.getExternalStorageDirectory()
						.getPath();
				// Resolves to <external storage>/<app name>/diy, scanned recursively.
				File fileOrDir = new File(SDCardRoot + "/" + appName + "/" + "diy");
				collectDiyFiles(fileOrDir, items);
			} else {
				try {
					String name = pack.getName();
					// Packs whose name is DIY or HISTORY but which are not those constants add
					// nothing.
					if (name.equals("DIY")) {

					} else if (name.equals("HISTORY")) {

					} else {
						int imageCount = pack.getStickerNumber();
						String imageType = pack.getImageType();
						for (int i = 1; i <= imageCount; i++) {
							if (pack.equals(StickerPack.EMOJI)
									|| pack.equals(StickerPack.EMOJI2)
									|| pack.equals(StickerPack.FOTO)) {
								// Asset entries: for i = 3 and type ".png", fileName is "3.png",
								// the name is "<pack>_3.png" and the asset path is "<pack>/3.png".
								String fileName = i + imageType;
								items.add(createAssetSticker(context,
										pack.getName() + "_" + fileName,
										pack.getName() + "/" + fileName,
										pack.getName() + "/" + fileName,
										LocationType.ASSERT));
							} else {
								String fileName;
								// YUMMY and CARTOON names are unpadded; others pad indices below
								// 10 to two digits, so 7 becomes "07" but 12 stays "12".
								if (pack.equals(StickerPack.YUMMY)
										|| pack.equals(StickerPack.CARTOON))
									fileName = i + imageType;
								else
									fileName = i < 10 ? "0" + i + imageType :
											i + imageType;
								String filePath = DownloadManager.getStickerPath(
										pack.getName(), fileName);
								items.add(createOnlineSticker(context,
										pack.getName() + "_" + fileName,
										filePath, filePath, LocationType.CACHE));
							}

						}
					}

				} catch (Exception e) {
					// An exception stops the loop, and the stickers already added stay in the
					// list.
					e.printStackTrace();
				}
			}
		}
	}

	private Context context;

	private StickerResource createAssetSticker(Context context, String name,
			String iconFileName, String imageFileName, LocationType imageType) {
		StickerResource sticker = new StickerResource();
		sticker.setContext(context);
		sticker.setName(name);
		sticker.setIconType(imageType);
		sticker.setIconFileName(iconFileName);
		sticker.setImageFileName(imageFileName);
		sticker.setImageType(imageType);
		return sticker;
	}

	/**
	 * Identical to createAssetSticker except that it marks the sticker as online.
	 */
	private StickerResource createOnlineSticker(Context context, String name,
			String iconFileName, String imageFileName, LocationType imageType) {
		StickerResource sticker = new StickerResource();
		sticker.setContext(context);
		sticker.setName(name);
		sticker.setIconType(imageType);
		sticker.setIconFileName(iconFileName);
		sticker.setImageFileName(imageFileName);
		sticker.setImageType(imageType);
		sticker.setOnline(true);
		return sticker;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public ResourceItem getItem(int position) {
		return items.get(position);
	}

	/**
	 * Depth-first walk that skips directories whose listing returns null; only files become
	 * stickers.
	 */
	private void collectDiyFiles(File file, final List<StickerResource> items) {
		if (file.isDirectory()) {

			File[] listFile = file.listFiles();
			if (listFile == null)
				return;
			for (File temp : listFile) {
				collectDiyFiles(temp, items);
			}
			// a directory itself is not a sticker
			return;
		}
		if (file == null || file.length() == 0) {
			// Zero-length files are deleted from storage and are not listed.
			file.delete();
			return;
		}

		String name = file.getAbsolutePath();
		// Keeps only the last path segment, e.g. ".../diy/sub/a.png" becomes "diy_a.png", so
		// same-named files in different subfolders share a name.
		name = "diy_" + name.substring(name.lastIndexOf("/") + 1);

		StickerResource sticker = new StickerResource();
		sticker.setContext(context);
		sticker.setName(name);
		sticker.setIconFileName(file.getAbsolutePath());
		sticker.setImageFileName(file.getAbsolutePath());
		// DIY stickers are local files, so both icon and image are typed CACHE and not marked
		// online.
		sticker.setIconType(LocationType.CACHE);
		sticker.setImageType(LocationType.CACHE);

		items.add(sticker);
	}
}
