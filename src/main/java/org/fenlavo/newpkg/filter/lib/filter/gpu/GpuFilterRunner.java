package org.fenlavo.newpkg.filter.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.fenlavo.newpkg.filter.lib.filter.callback.FilterCallback;
import org.fenlavo.newpkg.filter.lib.filter.gpu.core.FilterBase;

/**
 * Renders a filter over a bitmap off the main thread and hands the new bitmap to the callback on
 * the main thread. The source bitmap is left as it is.
 */
public class GpuFilterRunner {

    /**
     * Must be called on the main thread with a non-null callback. execute queues runs one after
     * another, not side by side.
     */
    public static void run(final Bitmap src, final FilterBase filter, final FilterCallback callback,
                           final Context context) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // A new GPUImage for every run.
                GPUImage image = new GPUImage(context);
                image.setImage(src);
                image.setFilter(filter);
                return image.getBitmapWithFilterApplied();
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                callback.onFiltered(result);
            }
        }.execute();
    }
}
