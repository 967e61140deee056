/*
 * Names the places where a saved image can go. BitmapSaver itself takes only a complete file path.
 */
package org.fenlavo.lib.bitmapsave;

public enum SaveLocation {
    DCIM,
    SDROOT,
    APPDIR,
    PICTURES,
    PICTURESAPPDIR
}
