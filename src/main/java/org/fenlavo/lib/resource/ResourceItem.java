/*
 * Holds the display data of one list entry and decodes its icon on demand. getIconBitmap picks the
 * source from iconType: iconID for RES, iconFileName as an asset name for ASSERT, and iconFileName
 * as a file path for every other type. Resource and asset decoding use the Resources of the
 * context given to setContext, so that should be set before an icon is read. getAsyncIconBitmap
 * hands the same decode to a callback.
 */
package org.fenlavo.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.fenlavo.lib.bitmap.ImageUtils;

/**
 * The base of every list item: a name, an icon found by its location (resources, assets or a file),
 * an optional label and an online flag.
 */
public class ResourceItem {
    /** Where a file of the item lives. ASSERT is the assets folder. */
    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE, FILTERED
    }

    protected Context context;
    protected String name;
    protected String iconFileName;
    protected int iconID;
    protected LocationType iconType;
    protected boolean asyncIcon;
    protected boolean isShowText;
    protected String showText;
    protected int textColor;
    protected boolean online;

    public String getType() {
        return "ResourceItem";
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Null until setContext is called; the RES and ASSERT branches of getIconBitmap pass this
     * value to ImageUtils.
     */
    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** The icon from where iconType says it is; null when it cannot be read. */
    public Bitmap getIconBitmap() {
        // With no type set no source is known, so null returns before the switch, which would
        // throw on a null enum.
        if (iconType == null) {
            return null;
        }
        switch (iconType) {
            case RES:
                return ImageUtils.decodeResource(getResources(), iconID);
            case ASSERT:
                return ImageUtils.decodeAsset(getResources(), iconFileName);
            default:
                // CACHE, ONLINE and FILTERED all land here and read iconFileName as a path; a null
                // name gives null without touching the file system.
                return iconFileName == null ? null : BitmapFactory.decodeFile(iconFileName);
        }
    }

    /**
     * Decodes synchronously on the calling thread and calls back before returning; a null callback
     * throws NullPointerException.
     */
    public void getAsyncIconBitmap(ResourceCallback callback) {
        callback.onBitmapLoaded(getIconBitmap());
    }
}
