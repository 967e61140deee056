/*
 * Builds the home screen's banner list. An optional history banner comes first, followed by the
 * banners from StickerOrderManager.getBanners, picked and ordered by the comma-separated index
 * string from getOrder. Each index must parse as an integer, and indices at or past the banner
 * count are skipped.
 */
package org.fenlavo.newpkg.resourcelist;

import android.content.Context;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceItem.LocationType;
import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.newpkg.sticker.category.StickerPack;
import org.fenlavo.newpkg.helper.StickerHistory;
import org.fenlavo.newpkg.setorder.StickerOrderManager;
import org.fenlavo.newpkg.sticker.loader.StickerBitmapItem;
import org.fenlavo.newpkg.sticker.loader.StickerResource;

import java.util.ArrayList;
import java.util.List;

public class HomeResourceList implements ResourceProvider {
	private List<ResourceItem> selectedItems = new ArrayList<ResourceItem>();
	private List<ResourceItem> allItems;

	/**
	 * Banners load both image and icon from the same asset path and carry the pack they open.
	 */
	private StickerBitmapItem createBanner(Context context, String banner_name,
			String path, StickerPack pack) {
		StickerBitmapItem banner = new StickerBitmapItem();
		banner.setContext(context);
		banner.setImageType(LocationType.ASSERT);
		banner.setIconType(LocationType.ASSERT);
		banner.setImageFileName(path);
		banner.setIconFileName(path);
		banner.setName(banner_name);
		banner.setPack(pack);
		return banner;

	}

	public HomeResourceList(Context context, boolean sticker,
			boolean flagHistory) {
		List<StickerResource> items = StickerHistory.getInstance(context)
				.getStickerList();
		// The history banner is added only when flagHistory is set and history has stickers;
		// inserting at 0 keeps it first.
		if (flagHistory)
			if (items != null && items.size() > 0)
				selectedItems
						.add(0,
								createBanner(context, "banner_history",
										"banner/img_recent.jpg",
										StickerPack.HISTORY));

		allItems = StickerOrderManager.getBanners(context);
		// For example, order "2,0,5" with four banners selects banner 2 and then banner 0, and
		// drops 5.
		String[] orders = StickerOrderManager.getOrder(context).split(",");
		for (String order : orders) {
			if (Integer.valueOf(order) < allItems.size())
				selectedItems.add(allItems.get(Integer.valueOf(order)));
		}
	}

	@Override
	public int getCount() {
		return selectedItems.size();
	}

	@Override
	public ResourceItem getItem(int position) {
		return selectedItems.get(position);
	}

}
