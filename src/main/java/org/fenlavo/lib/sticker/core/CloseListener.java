package org.fenlavo.lib.sticker.core;

/**
 * Optional extra callback a StickerListener may also implement.
 */
public interface CloseListener {
    void onClose();
}
