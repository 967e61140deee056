/*
 * Texture resource whose icon is decoded from its asset image with a sample factor of 2, or null
 * when no file name is set.
 */
package org.fenlavo.lib.instatextview.resource;

import android.graphics.Bitmap;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.resource.ImageResource;

public class TextureItem extends ImageResource {
    @Override
    public Bitmap getIconBitmap() {
        return (getImageFileName() != null) ? ImageUtils.decodeAssetSampled(getResources(), this.imageFileName, 2) : null;
    }
}
