/*
 * Describes one selectable font: where it comes from (asset or downloaded file), its asset or file
 * path, and its download address. loadTypeface chooses how to build the Typeface from the source
 * type and returns null on any failure or when no source type has been set. getIconBitmap falls
 * back to a new blank 100 by 100 RGB_565 bitmap on each call while icon is null.
 */
package org.fenlavo.lib.instatextview.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import org.fenlavo.lib.resource.ResourceItem;

public class FontResource extends ResourceItem {
    @Override
    public String getType() {
        return "FontRes";
    }

    private Bitmap icon;

    private LocationType sourceType;

    private String assetPath;

    private String localFilePath;

    private String onlineUrl;

    public String getOnlineUrl() {
        return this.onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public String getAssetPath() {
        return this.assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setSourceType(LocationType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public Bitmap getIconBitmap() {
        return icon == null ? Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565) : icon;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * Callers must handle a null result: an unset source type, a failed load, or an ONLINE font
     * with a null path all end here without a Typeface.
     */
    public Typeface loadTypeface(Context context) {
        Typeface tf = null;
        if (sourceType != null) {
            if (sourceType == LocationType.ASSERT) {
                try {
                    // For asset fonts a load failure is printed and tf stays null.
                    tf = "Default".equals(this.getName()) ? Typeface.DEFAULT : Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (sourceType == LocationType.ONLINE) {
                if (this.getAssetPath() != null) {
                    try {
                        // For ONLINE fonts the asset path holds a file system path to the
                        // downloaded file. Any Exception or Error, such as a missing file, is
                        // swallowed and null is returned.
                        tf = Typeface.createFromFile(this.getAssetPath());
                    } catch (Exception e) {

                    } catch (Throwable e2) {

                    }
                }
            }
        }
        return tf;
    }

}
