/*
 * Plain data record for one crop choice: it extends ResourceItem with an aspect ratio, a display
 * width, icon resource ids, a crop kind and a path string. CropItemRepository fills it through the
 * setters, and CropItemAdapter reads it back.
 */
package pic.blur.collage.crop;

import org.fenlavo.lib.resource.ResourceItem;

public class CropItem extends ResourceItem {
    private int ratioWidth;
    private int ratioHeight;
    private int itemWidth;
    private int drawableRes;
    private int selectedRes;
    /**
     * Stays -1 unless set. The repository's ratio items never set it, while its path items set it
     * to 2.
     */
    private int cropType = -1;
    private String path;

    public CropItem() {

    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public int getCropType() {
        return cropType;
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getSelectedRes() {
        return selectedRes;
    }

    public void setSelectedRes(int selectedRes) {
        this.selectedRes = selectedRes;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
