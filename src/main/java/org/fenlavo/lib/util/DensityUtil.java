/*
 * Converts between dp and pixels using the display density, reports screen size in pixels or dp,
 * and detects a navigation bar. dpToPx, pxToDp and getScreenWidthPx/HeightPx do the actual work,
 * and the other methods forward to them. The navigation bar check compares the display's full size
 * with the size the app may use.
 */
package org.fenlavo.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DensityUtil {
	public static int dpToPx(Context context, float dpValue) {
		Resources resources = context.getResources();
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
	    // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
	    int px= (int) (dpValue * dm.density + 0.5f);

			return px;
	}

	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way as dpToPx: 1080 px at density 3.0 gives 360 + 0.5, which becomes 360
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}
	public static int getScreenWidthDp(Context context) {
	    int width = context.getResources().getDisplayMetrics().widthPixels;
	    return pxToDp(context, width);
	}
	
	public static int getScreenHeightDp(Context context) {
	    int height = context.getResources().getDisplayMetrics().heightPixels;
	    return pxToDp(context, height);
	}
	
	
	public static int getScreenWidthPx(Context context) {
	    int width = context.getResources().getDisplayMetrics().widthPixels;
	    return width;
	}
	
	public static int getScreenHeightPx(Context context) {
	    int height = context.getResources().getDisplayMetrics().heightPixels;
	    return height;
	}

	public static boolean hasNavigationBar(Context context){
	    // getRealMetrics exists only from API 17 on, so older devices always report no navigation
	    // bar.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        return false;
	    } else {
	        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        Display d = windowManager.getDefaultDisplay();

	        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
	        d.getRealMetrics(realDisplayMetrics);

	        int realHeight = realDisplayMetrics.heightPixels;
	        int realWidth = realDisplayMetrics.widthPixels;

	        DisplayMetrics displayMetrics = new DisplayMetrics();
	        d.getMetrics(displayMetrics);

	        int displayHeight = displayMetrics.heightPixels;
	        int displayWidth = displayMetrics.widthPixels;

	        // getRealMetrics gives the whole display, while getMetrics gives the part available to
	        // the app. A positive gap in either dimension counts as a bar: for example, real
	        // 1080x2400 against 1080x2280 returns true.
	        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
	    }
	}

	/**
	 * Here and below are alternate names that return exactly what dpToPx, pxToDp or the pixel
	 * screen-size methods return.
	 */
	public static int dip2px(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public static int dp2px(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public static int dipToPx(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public static int toPixels(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public static int px2dip(Context context, float pxValue) {
		return pxToDp(context, pxValue);
	}

	public static int getScreenWidth(Context context) {
		return getScreenWidthPx(context);
	}

	public static int getScreenHeight(Context context) {
		return getScreenHeightPx(context);
	}

	/** True when the display reports a usable density. */
	public static boolean checkDensity(Context context) {
		return context.getResources().getDisplayMetrics().density > 0;
	}
}
