/*
 * Selects and orders the brush banners from BrushOrderManager by its comma-separated index string,
 * so "1,3,9" with five banners lists banners 1 and 3 and skips 9. Each index must parse as an
 * integer, and the selected banners are served through the ResourceProvider calls.
 */
package org.fenlavo.newpkg.resourcelist;

import android.content.Context;

import org.fenlavo.lib.resource.ResourceItem;
import org.fenlavo.lib.resource.ResourceProvider;
import org.fenlavo.newpkg.setorder.BrushOrderManager;

import java.util.ArrayList;
import java.util.List;

public class OrderedResourceList implements ResourceProvider {
	private List<ResourceItem> selectedItems = new ArrayList<ResourceItem>();
	private List<ResourceItem> allItems;

	public OrderedResourceList(Context context) {
		allItems = BrushOrderManager.getBanners(context);
		String[] orders = BrushOrderManager.getOrder(context).split(",");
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
