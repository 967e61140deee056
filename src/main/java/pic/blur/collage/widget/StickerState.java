/*
 * Extends Sticker with selected and locked flags kept in this object; selected has only a setter
 * here, while locked has both a getter and a setter.
 */
package pic.blur.collage.widget;

import org.fenlavo.lib.sticker.model.Sticker;

public class StickerState extends Sticker {
    private boolean selected;
    private boolean locked;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public StickerState(int index) {
        super(index);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
