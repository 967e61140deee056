package org.fenlavo.lib.sysbackground.widget.listener;

/**
 * Told the colour picked in a colour gallery.
 */
public interface ColorSelectedListener {
	/**
	 * Color is the ARGB value of the picked palette entry.
	 */
	void notifySelected(int color);
}
