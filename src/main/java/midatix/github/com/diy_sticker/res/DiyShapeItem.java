package midatix.github.com.diy_sticker.res;

import android.graphics.drawable.Drawable;

import org.fenlavo.lib.resource.ImageResource;

/**
 * A cutout shape or a saved DIY sticker: an image resource that also carries the plain and the
 * selected icon drawn in the shape strip. Saved stickers sort by name, which starts with the save
 * time, so older ones come first.
 */
public class DiyShapeItem extends ImageResource implements Comparable<DiyShapeItem> {

    private Drawable iconDraw;
    private Drawable selecticonDraw;

    public Drawable getIconDraw() {
        return iconDraw;
    }

    public void setIconDraw(Drawable iconDraw) {
        this.iconDraw = iconDraw;
    }

    public Drawable getSelecticonDraw() {
        return selecticonDraw;
    }

    public void setSelecticonDraw(Drawable selecticonDraw) {
        this.selecticonDraw = selecticonDraw;
    }

    /**
     * The icon as Glide takes it: the icon file's path for a saved sticker, an asset address for
     * a shape.
     */
    public String getIconFileNameTest() {
        if (getIconType() == LocationType.ASSERT) {
            return "file:///android_asset/" + getIconFileName();
        }
        return getIconFileName();
    }

    @Override
    public int compareTo(DiyShapeItem other) {
        // String.valueOf turns a missing name into "null", so comparing or sorting never throws on
        // a nameless item; such items sort as that word.
        return String.valueOf(getName()).compareTo(String.valueOf(other.getName()));
    }
}
