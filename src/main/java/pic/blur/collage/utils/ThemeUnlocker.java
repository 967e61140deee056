/*
 * Marks sticker packs and background themes as not needing purchase when their zip already exists
 * at the path DownloadManager gives for that name. Each name is upper-cased to find the enum
 * constant it matches. A name with no constant throws IllegalArgumentException, which the catch
 * absorbs, and this ends the rest of that loop.
 */
package pic.blur.collage.utils;

import java.io.File;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import org.fenlavo.lib.log.DebugLog;
import org.fenlavo.newpkg.sticker.category.StickerPack;

import pic.blur.collage.widget.newbgview.BgResource;

public class ThemeUnlocker {

	public static String[] bgThemes = new String[]{
		"autumn","yellow","lovegreen","makeups","kimo","dessert","halloween","xmas"
	};

	public static String[] packThemes = new String[]{
		"halloween","funnyface","yummy","golden","love3","strange","girlboss","xmasfont"
	};

	public static void unlockPackThemes() {
		try{
			for (int i = 0; i < packThemes.length; i++) {
				String zipName = DownloadManager.getStickerZipPath(packThemes[i]);
				DebugLog.log("Test", "zip name:" + zipName);
				if(new File(zipName).exists()) {
					// For example, "love3" resolves to StickerPack.LOVE3; a name such as
					// "xmasfont" needs a constant XMASFONT, or the loop stops here.
					StickerPack.valueOf(packThemes[i].toUpperCase()).setIsbuy(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unlockBgThemes() {
		try{
			for (int i = 0; i < bgThemes.length; i++) {
				String zipName = DownloadManager.getBackgroundZipPath(bgThemes[i]);
				DebugLog.log("Test", "zip name:" + zipName);
				if(new File(zipName).exists()) {
					// Same lookup for backgrounds: for example, "lovegreen" must match
					// BgResource.LOVEGREEN.
					BgResource.valueOf(bgThemes[i].toUpperCase()).setBuy(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
