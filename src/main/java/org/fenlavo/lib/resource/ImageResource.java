package org.fenlavo.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.fenlavo.lib.bitmap.ImageUtils;

import java.io.File;

/** A resource item with an image of its own besides the icon. */
public class ImageResource extends ResourceItem {
    protected String imageFileName;
    protected LocationType imageType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    /** The image from where imageType says it is; an online item is read from its file. */
    public Bitmap getLocalImageBitmap() {
        // Without an image type there is no image, and null is returned.
        if (imageType == null) {
            return null;
        }
        if (imageType == LocationType.RES) {
            return ImageUtils.decodeResource(getResources(), iconID);
        }
        if (imageType == LocationType.ASSERT) {
            return ImageUtils.decodeAsset(getResources(), imageFileName);
        }
        // CACHE, ONLINE and FILTERED all read imageFileName as a file path. A null name gives
        // null.
        return imageFileName == null ? null : BitmapFactory.decodeFile(imageFileName);
    }

    public Bitmap getLocalImageBitmapFile(File file) {
        // An asset image is never read from the given file. A null file also falls back to
        // imageType.
        if (imageType == LocationType.ASSERT || file == null) {
            return getLocalImageBitmap();
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
