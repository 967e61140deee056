/*
 * Builds GPU filters from asset files, either by reflectively creating a bitmap-backed filter and
 * giving it the decoded image, or by feeding an asset stream to a StreamFilter; both return a
 * fresh FilterBase when loading fails.
 */
package org.fenlavo.newpkg.filter.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.fenlavo.newpkg.filter.lib.filter.gpu.core.BitmapFilter;
import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;
import org.fenlavo.newpkg.filter.lib.filter.gpu.extra.StreamFilter;

public class AssetFilterLoader {

	// Falls back to a plain FilterBase when the asset cannot be read or decoded.
	public static FilterBase createFilterWithBitmap(Context context,String path,Class<? extends BitmapFilter> filer){
		FilterBase defaultFilter = new FilterBase();
		FilterBase filter;
		try {
			// newInstance needs an accessible no-argument constructor; any failure lands in the
			// catch-all below.
			BitmapFilter f = filer.newInstance();
			filter = f;
			Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open(path));
			// decodeStream returns null for undecodable data instead of throwing, so this check is
			// needed.
			if (bitmap == null) {
				filter = defaultFilter;
			}else {
				f.setBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			filter = defaultFilter;
		}
		return filter;
	}
	
	public static FilterBase createFilterFromStream(Context context,String path){
		
		FilterBase defaultFilter=new FilterBase();
		FilterBase filter;
	try {
		StreamFilter f=new StreamFilter();
		filter = f;
		// Only IOException is caught here, so other exceptions from setFromInputStream reach the
		// caller.
		f.setFromInputStream(context.getResources().getAssets().open(path));
	} catch (IOException e) {
		e.printStackTrace();
		filter = defaultFilter;
	}
		return filter;
	}
	
}
