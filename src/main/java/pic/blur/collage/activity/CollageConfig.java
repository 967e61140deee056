/*
 * Static settings shared across the collage screens: mode names, bitmap size limits and a
 * screen-size check. Most size limits are derived from getMaxTextureSize().
 */
package pic.blur.collage.activity;

import org.fenlavo.lib.util.DensityUtil;

import pic.blur.collage.application.PicCollageApplication;

public class CollageConfig {
	public static String autoMode = "auto";
	public static int defaultQuality = 0;
	public static int maxTextureSize = getMaxTextureSize();
	public static String maxMode = "max";
	public static int maxSize = 2048;
	/**
	 * (int)(2048 * 0.7f) truncates 1433.6 to 1433.
	 */
	public static int largeSize = (int) (getMaxTextureSize() * 0.7f);
	public static int halfSize = (int) (getMaxTextureSize() * 0.5f);
	/**
	 * Reads halfSize (1024), so it must stay declared after halfSize; moved above it, the static
	 * initializer would read 0.
	 */
	public static int mediumSize = halfSize;
	public static int thumbSize = 250;
	public static String mixMode = "mix";
	public static int smallSize = 1024;
	public static String appId="YOUR_PLACEMENT_ID";
	public static int getMaxTextureSize() {
		return 2048;
	}

	/**
	 * True when DensityUtil reports an application screen width of 480 or less; needs
	 * PicCollageApplication.appContext to be set first.
	 */
	public static boolean isSmallScreen() {
		return DensityUtil.getScreenWidth(PicCollageApplication.appContext) <= 480;

	}

}
