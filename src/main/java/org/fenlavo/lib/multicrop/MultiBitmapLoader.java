/*
 * Loads a list of image Uris into bitmaps with BitmapUtils.loadFromUri, passing maxSize, on a new
 * thread for each startLoading call. Results come back through LoadListener. onLoadSuccess is
 * posted to the Handler of the constructing thread, while onLoadStart and onLoadFailed are called
 * directly on the worker thread. An exception on any one Uri abandons the whole batch.
 */
package org.fenlavo.lib.multicrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.fenlavo.lib.bitmap.ImageUtils;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.fenlavo.lib.bitmap.BitmapUtils;

public class MultiBitmapLoader {
    private LoadListener listener;
    private Context context;
    private List<Uri> uris;
    private int maxSize;

    public interface LoadListener {
        void onLoadStart();
        void onLoadSuccess(List<Bitmap> bitmaps);
        void onLoadFailed();
    }

    public MultiBitmapLoader(Context context, List<Uri> uris, int maxSize) {
        this.context = context;
        this.uris = uris;
        this.maxSize = maxSize;
    }

    /**
     * Bound to the looper of the thread that constructs the loader. Construct it on the main
     * thread if onLoadSuccess must touch the UI.
     */
    final private Handler mainHandler = new Handler();

    /**
     * Set this before startLoading; the worker reads the field each time a callback is due.
     */
    public void setOnMultiBitmapCropListener(LoadListener listener) {
        this.listener = listener;
    }

    public void startLoading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onLoadStart();
                    }

                    final List<Bitmap> m;
                    m = new ArrayList<>();

                    // Uris are loaded one after another, so index i of the result list belongs to
                    // index i of uris.
                    for (Uri u: uris) {
                        String strPath = null;

                        if (u.toString().startsWith("file://")) {
                            strPath = u.getPath();
                        }
                        else {
                            ImageUtils.getRealPathFromUri(context, u);
                        }

                        m.add(BitmapUtils.loadFromUri(context, u, maxSize));
                    }

                    // Delivers the complete list on the handler's thread, only after every Uri has
                    // been processed.
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null && m != null) {
                                listener.onLoadSuccess(m);
                            }
                        }
                    });
                }
                catch (Exception e) {
                    // The first exception ends the loop, and no partial list is delivered. This
                    // callback runs on the worker thread, not through mainHandler.
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                }
            }
        }).start();
    }
}
