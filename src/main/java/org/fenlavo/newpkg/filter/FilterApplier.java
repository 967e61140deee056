/*
 * Builds the GPU filter for a FilterType and runs it over a bitmap, handing the result to a
 * callback. apply goes through createFilter, which calls FilterFactory, and then applyFilter
 * passes the bitmap, the filter and the shared static context to GpuFilterRunner.
 */
package org.fenlavo.newpkg.filter;

import android.content.Context;
import android.graphics.Bitmap;

import org.fenlavo.newpkg.filter.lib.filter.callback.FilterCallback;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterRecycler;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;
import org.fenlavo.newpkg.filter.lib.filter.gpu.GpuFilterRunner;
import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;

public class FilterApplier {

	public static Context context;

	public static void apply(Context context, Bitmap bitmap, FilterType type, FilterCallback callback) {

		// A null context keeps the one stored earlier, so after one non-null call later callers
		// may pass null.
		if (context != null) {
			FilterApplier.context = context;
		}

		FilterBase filter = createFilter(FilterApplier.context, type);
		applyFilter(bitmap, filter, callback);
		return;
	}

	public static void applyFilter(Bitmap bitmap, final FilterBase filter, final FilterCallback callback) {

		GpuFilterRunner.run(bitmap, filter, new FilterCallback() {

			@Override
			public void onFiltered(Bitmap resultBitmap) {
				// The filter goes to FilterRecycler before the caller sees the result, so each
				// apply builds and releases its own filter.
				releaseFilter(filter);
				callback.onFiltered(resultBitmap);
			}

		}, context);
	}

	public static FilterBase createFilter(Context context, FilterType filterType) {

		if (context != null && context != null) {
			FilterApplier.context = context;
		}

		return FilterFactory.buildFilter(context, filterType);
	}

	public static void releaseFilter(FilterBase filter) {
		FilterRecycler.release(filter);
	}
}
