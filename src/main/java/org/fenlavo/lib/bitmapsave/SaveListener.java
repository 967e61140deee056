/*
 * Callback pair for BitmapSaver. Both methods are invoked through the saver's Handler, on the
 * thread that created the saver.
 */
package org.fenlavo.lib.bitmapsave;

import android.net.Uri;

public interface SaveListener {
    void onSaveSuccess(String filePath, Uri uri);
    void onSaveFailed(Exception e);
}
