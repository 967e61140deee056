/*
 * Compresses a bitmap at quality 100 and writes it to a file on a two-thread pool, then reports
 * the result to a SaveListener on the thread that created the saver. init creates the shared
 * instance and starts its pool; release shuts the pool down and drops the instance. Callers set
 * data with setSaveParams and setListener, then call saveAsync. Because the parameters live in
 * fields, a task reads them when it runs, not when it is queued.
 */
package org.fenlavo.lib.bitmapsave;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapSaver {
    /**
     * Bound to the looper of the constructing thread, so init must run on a thread that has a
     * Looper, normally the main thread. Every listener callback is posted here.
     */
    private final Handler handler = new Handler();

    private static BitmapSaver instance = null;

    /**
     * Null before init and after release.
     */
    public static BitmapSaver getInstance() {
        return instance;
    }

    /**
     * Reuses an existing instance but always restarts its pool; ctx is not kept.
     */
    public static void init(Context ctx) {
        if (instance == null) {
            instance = new BitmapSaver();
        }

        instance.startExecutor();
    }

    public static void release() {
        if (instance != null) {
            instance.shutdownExecutor();
        }

        // Cleared even when there was no instance, so getInstance returns null afterwards.
        instance = null;
    }

    private ExecutorService executor;
    private Context context;

    public void startExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }

        // A fixed pool of two threads, so at most two saves run at the same time.
        executor = Executors.newFixedThreadPool(2);
    }

    public void shutdownExecutor() {
        if (executor != null) {
            // shutdown lets queued tasks finish but rejects new submissions, so saveAsync then
            // throws RejectedExecutionException until startExecutor runs again.
            executor.shutdown();
        }

        context = null;
        bitmap = null;
    }

    Bitmap bitmap;
    String filePath;
    Bitmap.CompressFormat format;

    public void setSaveParams(Context c, Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        this.bitmap = bitmap;
        this.context = c;
        this.filePath = filePath;
        this.format = format;
    }

    SaveListener listener;

    public void setListener(SaveListener l) {
        listener = l;
    }

    /**
     * Requires startExecutor to have run first. Calling setSaveParams again before the task starts
     * changes which bitmap, format and path the task writes.
     */
    public void saveAsync() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fstream = null;
                try {
                    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                    // The whole encoded image is buffered in memory before the file is opened.
                    // Lossless formats such as PNG ignore the quality value.
                    bitmap.compress(format, 100, outstr);

                    byte[] buffer = outstr.toByteArray();

                    int bytesRead = buffer.length;
                    fstream = new FileOutputStream(filePath);
                    fstream.write(buffer, 0, bytesRead);
                    fstream.close();

                    outstr.close();

                    // A file Uri built from the same path is passed to the listener together with
                    // the path.
                    final Uri uri = Uri.fromFile(new File(filePath));

                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSaveSuccess(filePath, uri);
                            }

                        });
                    }
                }
                catch (final Exception e){
                    // On any failure, the stream is closed if it was opened, and the exception is
                    // posted to onSaveFailed.
                    if (fstream != null) {
                        try {
                            fstream.close();
                        }
                        catch (IOException ex) {}
                    }

                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSaveFailed(e);
                            }
                        });
                    }
                }
            }
        });
    }
}
