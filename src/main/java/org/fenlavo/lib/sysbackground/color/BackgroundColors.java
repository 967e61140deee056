/*
 * Holds a fixed list of 42 fully opaque ARGB colours, read by index through colorAt, with count as
 * the bound.
 */
package org.fenlavo.lib.sysbackground.color;

/**
 * The colour palette of the colour galleries: white, black and greys first, then the hues.
 */
public class BackgroundColors {

	private static final int[] COLORS = new int[] {
			0xFFFFFFFF, 0xFF000000, 0xFF444444, 0xFF888888, 0xFFCCCCCC,
			0xFFFFCDD2, 0xFFEF9A9A, 0xFFF44336, 0xFFC62828, 0xFF880E4F,
			0xFFF8BBD0, 0xFFE91E63, 0xFFAD1457, 0xFFE1BEE7, 0xFF9C27B0,
			0xFF6A1B9A, 0xFFD1C4E9, 0xFF673AB7, 0xFF311B92, 0xFFBBDEFB,
			0xFF2196F3, 0xFF0D47A1, 0xFFB2EBF2, 0xFF00BCD4, 0xFF006064,
			0xFFB2DFDB, 0xFF009688, 0xFF004D40, 0xFFC8E6C9, 0xFF4CAF50,
			0xFF1B5E20, 0xFFDCE775, 0xFF8BC34A, 0xFFFFF59D, 0xFFFFEB3B,
			0xFFF57F17, 0xFFFFE0B2, 0xFFFF9800, 0xFFE65100, 0xFF795548,
			0xFF4E342E, 0xFF607D8B };

	public static int count = COLORS.length;

	/**
	 * The index must be in 0..count-1; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static int colorAt(int index) {
		return COLORS[index];
	}
}
