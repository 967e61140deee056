/*
 * Holds one aspect-ratio option. It stores the proportion (4 and 5 mean 4:5), a selected-state
 * icon alongside the inherited normal icon, and a base display size for that icon.
 */
package pic.blur.collage.widget.scale;

import org.fenlavo.lib.resource.ResourceItem;

public class RatioItem extends ResourceItem {
    /**
     * The no-ratio entry stores 0 here and in ratioH.
     */
    private int ratioW;
    private int ratioH;
    private int selectedIconId;
    /**
     * This is not multiplied by ratioW or ratioH. ScaleEditAdapter multiplies it by
     * PicCollageApplication.size1 to size the icon view.
     */
    private int width;
    private int height;

    public void setRatioW(int w) {
        ratioW = w;
    }

    public void setRatioH(int h) {
        ratioH = h;
    }

    public int getRatioW() {
        return ratioW;
    }

    public int getRatioH() {
        return ratioH;
    }

    public void setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
