/*
 * Builds the sticker entries for one BrushSticker pack, named 1 to N plus the pack's image type
 * with no zero padding, and serves them through ResourceProvider. MUSCLE1 reads from assets under
 * "<pack>/". Every other pack points at DownloadManager's sticker path and is marked online. A
 * null pack leaves the list null, which getCount reports as zero.
 */
package org.fenlavo.newpkg.resourcelist;

import android.content.Context;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.newpkg.sticker.category.BrushSticker;
import org.fenlavo.newpkg.sticker.loader.StickerResource;

import java.util.ArrayList;
import java.util.List;

public class StickerResourceList implements ResourceProvider {
	/**
	 * Null when the pack is null, so callers must check getCount before calling getItem.
	 */
	private List<StickerResource> items;

	public StickerResourceList(Context context, BrushSticker pack) {
		this.context = context;
		if (pack != null) {
			this.items = new ArrayList<StickerResource>();
			try {
				int stickerCount = pack.getStickerNumber();
				String imageType = pack.getImageType();
				for (int i = 1; i <= stickerCount; i++) {
					if (pack.equals(BrushSticker.MUSCLE1)) {
						// For i = 2 and type ".png", the name is "<pack>_2.png" and the asset path
						// is "<pack>/2.png".
						String fileName = i + imageType;
						items.add(createAssetSticker(context, pack.getName()
								+ "_" + fileName,
								pack.getName() + "/" + fileName,
								pack.getName() + "/" + fileName,
								LocationType.ASSERT));
					} else {
						String fileName = i + imageType;
						String filePath = DownloadManager.getStickerPath(
								pack.getName(), fileName);
						// Logs each resolved download path under the tag "Test".
						DebugLog.log("Test", "sticker - "+filePath);
						// Downloaded stickers are files, so they are typed CACHE.
						items.add(createOnlineSticker(context, pack.getName()
								+ "_" + fileName, filePath, filePath,
								LocationType.CACHE));
					}

				}

			} catch (Exception e) {
				// An exception from the pack getters or the path lookup ends the loop, and the
				// stickers already added remain.
				e.printStackTrace();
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
	 * Same as createAssetSticker except that the sticker is flagged online.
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

}
