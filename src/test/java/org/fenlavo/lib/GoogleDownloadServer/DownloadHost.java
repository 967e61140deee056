package org.fenlavo.lib.GoogleDownloadServer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;

import server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's and the device's part of a download under Robolectric, shared by the tests. */
public final class DownloadHost {

    /** Serves stubs/content on 127.0.0.1 and points the app at it and at this test's storage. */
    public static ContentServer serveContent() throws IOException {
        ContentServer server = new ContentServer(new File("stubs/content"));
        // Port 0 lets the server pick a free port, and start returns it for the URL.
        DownloadManager.serverUrl = "http://127.0.0.1:" + server.start(0) + "/";
        // Each test has its own storage folder; the app reads its root once per process.
        DownloadManager.storagePath = Environment.getExternalStorageDirectory().getPath();
        return server;
    }

    /**
     * A device has free space where the downloader checks it (StatFs), and Android would bind the
     * downloader's service: here its binder is handed over for the component the library binds to.
     * The service runs in its own process on Android, with its own snapshot flow; in this one JVM it
     * took the app's flow, so the app's receiver is put back.
     */
    public static void bindDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        // 1024 blocks, all free and available, on both roots the downloader may check before
        // writing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, 1024);
        ShadowStatFs.registerStats(app.getFilesDir(), 1024, 1024, 1024);
        // The service is built directly by Robolectric and its binder taken from onBind. No real
        // bind takes place.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class)
                .create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // This must come after the service is built, since creating it replaced the receiver.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** The downloader keeps its connection in static state, which outlives a test's service. */
    public static void release(ContentServer server) throws IOException {
        // Unbinding only a live connection lets the next test bind its own service from scratch.
        if (FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().unBindService();
        }
        // server is still null when a test ended before serving content.
        if (server != null) {
            server.stop();
        }
    }
}
