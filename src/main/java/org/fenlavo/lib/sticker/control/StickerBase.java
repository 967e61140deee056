package org.fenlavo.lib.sticker.control;

/**
 * Base of the selection controller: whether the selection decorations (border and handles) are
 * shown.
 */
public abstract class StickerBase {
    /**
     * On by default, so a new controller shows the border and handles.
     */
    public boolean showSelection = true;
}
