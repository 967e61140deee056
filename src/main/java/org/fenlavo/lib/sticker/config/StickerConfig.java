package org.fenlavo.lib.sticker.config;

/**
 * Shared sticker limits (longest side in pixels) and the canvas centre new stickers go to.
 */
public class StickerConfig {
    public static int maxSize = 1200;
    public static int minSize = 60;
    /**
     * Not set here. They stay 0 until something assigns the canvas centre.
     */
    public static int centerX;
    public static int centerY;
}
