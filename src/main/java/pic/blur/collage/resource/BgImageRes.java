/*
 * ImageResource for a background, with a BgResource type that defaults to COLOR. Full images and
 * icons stored in assets are decoded here, with a sample size chosen from the low and medium
 * memory flags in PicCollageApplication. Every other location type is passed to the ImageResource
 * implementation. SolidColorRes extends this class and replaces both bitmap methods with generated
 * colour fills.
 */
package pic.blur.collage.resource;

import android.graphics.Bitmap;

import java.io.File;

import org.fenlavo.lib.bitmap.ImageUtils;
import org.fenlavo.lib.resource.ImageResource;
import org.fenlavo.lib.resource.ResourceItem.LocationType;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.widget.newbgview.BgResource;

public class BgImageRes extends ImageResource {

    private BgResource bgType;
    private String showName;
    private String onlineResName;

    public BgImageRes() {
        // Callers that never call setBgType see COLOR; createImageBg in BgResourceManager does not
        // call it.
        bgType = BgResource.COLOR;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap = null;
        // With no image location set, the method returns null, so callers must handle a missing
        // bitmap.
        if( imageType == null ) {
            return null;
        } else if( imageType != LocationType.ASSERT ) {
            bitmap = super.getLocalImageBitmap();
        } else {
            if (PicCollageApplication.lowMemoryDevice) {
                // 对于低内存的手机，使用1/2的分辨率加载
                bitmap = ImageUtils.decodeAssetSampled(getResources(), imageFileName, 2);
            } else {
                bitmap = ImageUtils.decodeAsset(getResources(), imageFileName);
            }
        }
        return bitmap;
    }

    @Override
    public Bitmap getLocalImageBitmapFile(File file) {
        Bitmap bitmap = null;
        if( imageType == null ) {
            return null;
        } else if( imageType != LocationType.ASSERT ) {
            bitmap = super.getLocalImageBitmapFile(file);
        } else {
            if (PicCollageApplication.lowMemoryDevice) {
                // 对于低内存的手机，使用1/2的分辨率加载
                bitmap = ImageUtils.decodeAssetSampled(getResources(), imageFileName, 2);
            } else {
                bitmap = ImageUtils.decodeAsset(getResources(), imageFileName);
            }
        }
        return bitmap;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = null;
        if (getIconType() != LocationType.ASSERT) {
            bitmap = super.getIconBitmap();
        } else {
            if (PicCollageApplication.lowMemoryDevice) {
                // 对于低内存的手机，使用1/4的分辨率加载
                bitmap = ImageUtils.decodeAssetSampled(getResources(), getIconFileName(), 4);
            } else if (PicCollageApplication.mediumMemoryDevice){
                // 对于中等内存的手机，使用1/2的分辨率加载
                bitmap = ImageUtils.decodeAssetSampled(getResources(), getIconFileName(), 2);
            } else {
                bitmap = ImageUtils.decodeAsset(getResources(), getIconFileName());
            }
        }
        return bitmap;
    }

    public BgResource getBgType() {
        return bgType;
    }

    public void setBgType(BgResource bgType) {
        this.bgType = bgType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * The value is only stored; nothing in this class reads it.
     */
    public void setOnlineResName(String onlineResName) {
        this.onlineResName = onlineResName;
    }

    @Override
    public String toString() {
        // The context and the icon fields come from ImageResource, and showName is included, but
        // onlineResName is not.
        return "BgImageRes{" +
                "bgType=" + bgType +
                ", showName='" + showName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconID +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
