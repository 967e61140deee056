/*
 * Fetches fonts, frames, backgrounds, stickers and banners from the content server into local
 * storage with the FileDownloader library, and reports results through a DownloadListener. Each
 * kind follows the same path. An entry point ending in IfEnabled creates the local folders. Then,
 * when downloadEnabled is set, a download method builds the remote URL from serverUrl and a
 * category folder, downloads to a fixed local path, and unpacks zip archives beside the zip. The
 * static getters rebuild those local paths so other code can find the content. Context,
 * dialogContext, the dialog and storagePath are static and shared by every instance.
 */
package org.fenlavo.lib.GoogleDownloadServer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.List;

import org.fenlavo.lib.log.DebugLog;

import photoeditor.collagemaker.blur.R;

public class DownloadManager {

    /**
     * Static, so each new instance's constructor replaces it for all instances. It is used for
     * FileDownloader.setup and for the app files directory.
     */
    public static Context context;
    /**
     * Not set anywhere in this class. showDownloadDialog builds and inflates its dialog with it,
     * so it must hold a context that can show windows before any dialog path runs.
     */
    public static Context dialogContext;
    /**
     * Read once when the class loads. The static path getters prepend it, while the download
     * methods ask Environment again.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Only the most recently shown dialog is held here, and dismissDialog closes that one.
     */
    private static Dialog downloadDialog;
    private static DownloadManager instance;
    public static boolean fontEnabled = true;
    public static boolean bannerEnabled = true;
    /**
     * Gates the four IfEnabled entry points. Their folder-creation steps run whether or not it is
     * set.
     */
    public static boolean downloadEnabled = true;
    public static boolean effectEnabled = true;
    public static boolean qiniuEnabled = false;
    public static com.google.firebase.storage.FirebaseStorage storage = null;
    // Content server address; the system property "content.server" points runs and tests elsewhere.
    public static String serverUrl = System.getProperty("content.server", "https://assets.example/");
    /**
     * Receives the outcome of every download. Most callbacks call it with no null check, so
     * setListener must come before a download finishes.
     */
    public DownloadListener listener;

    public DownloadManager(Context context) {
        this.context = context;

    }

    /**
     * Builds a fresh manager on every call and stores it in instance. A listener set on an earlier
     * manager stays with that object, while the shared static context is replaced.
     */
    public static DownloadManager getInstance(Context context) {

        instance = new DownloadManager(context);
        return instance;
    }

    public static void reset() {
    }

    /*
    ------------font-----------
     */

    public void downloadFontsIfEnabled(String url, String assetsPath, List<Typeface> fonts, int position) {

        // Only url, fonts and position reach the download. position becomes the slot in fonts that
        // is replaced.
        if (downloadEnabled) {
            downloadFont(url, fonts, position);
        }

    }

    public void downloadFont(String url, final List<Typeface> fonts, final int index) {

        showDownloadDialog();

        // url needs at least one slash, and the segment after the first slash becomes the file
        // name. For example, "text_fonts/Bold.ttf" gives s[1] = "Bold.ttf". A url with no slash
        // throws ArrayIndexOutOfBoundsException here.
        String[] s = url.split("/");

        String storePath = context.getApplicationContext().getFilesDir() + "/text_fonts/";

        File targetFile = new File(storePath);
        if (!targetFile.exists()) {
            // mkdir makes a single level, which is enough because the app files directory already
            // exists.
            targetFile.mkdir();
        }
        final File fontFile = new File(context.getApplicationContext().getFilesDir() + "/text_fonts/", s[1]);

        final String path = context.getApplicationContext().getFilesDir() + "/text_fonts/" + s[1];

        // setup is called on every download before getImpl, and the same pattern repeats in each
        // download method.
        FileDownloader.setup(context);

        FileDownloader downloader = FileDownloader.getImpl();
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer
                .append(serverUrl + "/")
                .append("text_fonts/")
                .append(s[1])
        ;
        DebugLog.log("Test", "startQiniuyunDownloadFonts:"+stringBuffer);

        // setForceReDownload(true) makes the library fetch again and replace any finished file
        // already at path.
        downloader.create(stringBuffer.toString()).setPath(path).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

                Typeface mtypeface = Typeface.createFromFile(fontFile);
                // Adding and then removing replaces the entry in place. With [A, B, C] and index
                // 1, add gives [A, T, B, C], and removing index 2 leaves [A, T, C], so the size is
                // unchanged.
                fonts.add(index, mtypeface);
                fonts.remove(index + 1);
                listener.onDownloaded();
                dismissDialog();
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // An exception thrown by the listener is caught and printed here instead of
                // reaching the download library.
                try {
                    listener.onDownloadFailure();
                    dismissDialog();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }).start();
    }

    /*
    ------------frame-----------
     */
    public void downloadFrameIfEnabled(String frameName) {

        // Folders are created even when downloading is off, so the path getters name directories
        // that exist.
        createFramerFolders(frameName);

        if (downloadEnabled) {

            downloadFrame(frameName);
        }
    }

    private void createFramerFolders(String frameName) {

        String sdcardPath = Environment.getExternalStorageDirectory().getPath();

        // The doubled slash collapses to one separator in java.io.File. mkdir creates only this
        // last level, so the photocollage directory must already exist.
        File frameDir = new File(sdcardPath + "/photocollage//.framer/");

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }

        // Keeps the part before the first dot, so "heart.png" gives "heart" and "a.b.png" gives
        // "a". A name with no dot makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        frameName = frameName.substring(0, frameName.indexOf("."));

        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        frameDir = new File(sdcardPath + "/photocollage//.framer/" + frameName);

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }
    }

    public void downloadFrame(String frameName) {

        // Same trimming as createFramerFolders, so both methods work on the same folder name.
        frameName = frameName.substring(0, frameName.indexOf("."));
        final String finalFrameName = frameName;
        String frameFile = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/" + frameName + "/" + frameName + ".zip";
        FileDownloader.setup(context);

        File targetFile = new File(frameFile);
        // An existing zip counts as installed. The listener is told at once, with no dialog,
        // download or unzip.
        if (targetFile.exists()) {

            listener.onDownloaded();
        } else {
            showDownloadDialog();
            FileDownloader downloader = FileDownloader.getImpl();
            StringBuilder stringBuffer = new StringBuilder();
            stringBuffer
                    .append(serverUrl + "/")
                    .append("newFramer_2/")
                    .append(frameName)
                    .append(".zip")
            ;
            DebugLog.log("Test", "startQiniuyunDownloadFramer:"+stringBuffer);
            DebugLog.log("Test", "startQiniuyunDownloadFramer:"+frameFile);

            downloader.create(stringBuffer.toString()).setPath(frameFile).setForceReDownload(true).setListener(new FileDownloadListener() {
                @Override
                protected void warn(BaseDownloadTask task) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    try {
                        DebugLog.log("Test", "下载成功");
                        // Unpacks into the frame's own folder, which is where getFramerConfigPath
                        // looks for the frame's json file.
                        ZipUtils.unzip(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/" + finalFrameName + "/" + finalFrameName + ".zip", Environment.getExternalStorageDirectory().getPath() + "/photocollage//.framer/" + finalFrameName);
                        // The dialog closes before the listener runs here, the reverse of the
                        // order in the font path.
                        dismissDialog();
                        listener.onDownloaded();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }


                @Override
                protected void error(BaseDownloadTask task, Throwable e) {

                    try {
                        listener.onDownloadFailure();
                        dismissDialog();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * frame is the name without extension, as trimmed in downloadFrame. For example, "heart" gives
     * storagePath + "/photocollage//.framer/heart/heart.json".
     */
    public static String getFramerConfigPath(String frame) {

        String path = storagePath + "/photocollage//.framer/" + frame + "/" + frame + ".json";
        return path;
    }

    /**
     * Unlike the other getters, no hidden folder is used: the name sits directly under
     * photocollage.
     */
    public static String getPhotoCollagePath(String collage) {
        String path = storagePath + "/photocollage/" + collage;
        return path;

    }
    /*
    ------------ background -----------
     */

    public static String getBackgroundPath(String background) {
        // Names the folder that downloadBackground unpacks into.
        String path = storagePath + "/photocollage//.newbackgroud/" + background;
        return path;
    }


    public void downloadBackgroundIfEnabled(String backgroundName) {

        // Folders are created even when downloading is off.
        createBackgroundFolders(backgroundName);

        if (downloadEnabled) {
            downloadBackground(backgroundName);
        }

    }

    public static String getBackgroundZipPath(String background) {
        // Same location that downloadBackground writes the zip to.
        String path = storagePath + "/photocollage//.newbackgroud/" + background + "/" + background + ".zip";
        return path;
    }

    private void createBackgroundFolders(String backgroundName) {

        String sdcardPath = Environment.getExternalStorageDirectory().getPath();

        File frameDir = new File(sdcardPath + "/photocollage//.newbackgroud/");

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }

        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        frameDir = new File(sdcardPath + "/photocollage//.newbackgroud/" + backgroundName);

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }
    }

    /**
     * Unlike downloadFrame, there is no check for an existing file and no dialog, so every call
     * downloads and unpacks again.
     */
    public void downloadBackground(String backgroundName) {

        DebugLog.log("Test", "云 下载");
        FileDownloader.setup(context);

        String backZipPath = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/" + backgroundName + "/" + backgroundName + ".zip";

        FileDownloader downloader = FileDownloader.getImpl();
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer
                .append(serverUrl + "/")
                .append("background_2/")
                .append(backgroundName)
                .append(".zip")
        ;
        DebugLog.log("Test", "startQiniuyunDownloadBackgroud:"+stringBuffer);
        final String finalBackgroundName = backgroundName;
        downloader.create(stringBuffer.toString()).setPath(backZipPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {

                    ZipUtils.unzip(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/" + finalBackgroundName + "/" + finalBackgroundName + ".zip",
                            Environment.getExternalStorageDirectory().getPath() + "/photocollage//.newbackgroud/" + finalBackgroundName);
                    listener.onDownloaded();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Progress is forwarded only when the total size is known and positive.
                if (totalBytes > 0) {
                    listener.onDownloadProgress(soFarBytes, totalBytes);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }


            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

                try {
                    // Failures here go to onDownloadError, while the font and frame paths use
                    // onDownloadFailure.
                    listener.onDownloadError();
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getShoppingStickerBgPath(String shoppingStickerBgDownPath) {

        // Returns a path relative to the storage root without storagePath, so the caller must
        // prepend the root.
        String path = "/photocollage//.shopping//sticker_bg/" + shoppingStickerBgDownPath;
        return path;
    }

    public static String getBgStickerUrlPath(String shoppingStickerBgUrlPath) {

        // Relative to serverUrl, in the form that downloadBanner expects for urlName.
        String path = "shopping/bg_sticker_2/" + shoppingStickerBgUrlPath;
        return path;
    }

    /*
    ------------ sticker -----------
     */
    public static String getStickerFolderPath(String stickerName) {

        // Names the folder that downloadSticker unpacks into. getStickerZipPath and getStickerPath
        // point inside it.
        return storagePath + "/photocollage//.stickers/" + stickerName;
    }

    public static String getStickerZipPath(String stickerName) {

        return storagePath + "/photocollage//.stickers/" + stickerName + "/" + stickerName + ".zip";
    }

    public static String getStickerPath(String stickerName, String stickerSeq) {

        return storagePath + "/photocollage//.stickers/" + stickerName + "/" + stickerSeq;
    }

    public void downloadStickerIfEnabled(String stickerName) {

        createStickerFolders(stickerName);

        if (downloadEnabled) {
            downloadSticker(stickerName);
        }

    }

    private void createStickerFolders(String stickerName) {

        String sdcardPath = Environment.getExternalStorageDirectory().getPath();

        File frameDir = new File(sdcardPath + "/photocollage//.stickers/");

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }

        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        frameDir = new File(sdcardPath + "/photocollage//.stickers/" + stickerName);

        if (!frameDir.exists()) {
            frameDir.mkdir();

        }
    }


    /**
     * Like downloadBackground, there is no existence check and no dialog, so each call fetches and
     * unpacks again.
     */
    public void downloadSticker(String stickerName) {

        FileDownloader.setup(context);

        String stickerZipPath = Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/" + stickerName + "/" + stickerName + ".zip";

        FileDownloader downloader = FileDownloader.getImpl();
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer
                .append(serverUrl + "/")
                .append("stickers/")
                .append(stickerName)
                .append(".zip")
        ;
        DebugLog.log("Test", "startQiniuyunDownloadSticker:"+stringBuffer);

        downloader.create(stringBuffer.toString()).setPath(stickerZipPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

                try {

                    // stickerName can be read inside the listener because the parameter is never
                    // reassigned, which makes it effectively final.
                    ZipUtils.unzip(Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/" + stickerName + "/" + stickerName + ".zip",
                            Environment.getExternalStorageDirectory().getPath() + "/photocollage//.stickers/" + stickerName);
                    listener.onDownloaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                // Unlike the background path, every update is forwarded, including those where
                // totalBytes is not yet known. The listener must therefore cope with a zero or
                // negative total.
                listener.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }


            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

                try {
                    listener.onDownloadError();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    /*
     ------------ shopping -----------
    */

    public void downloadBannerIfEnabled(String urlName, String category, File localFile) {

        // Creates all four shopping folders on every call, whatever the category.
        createShoppingFolders();

        if (downloadEnabled) {

            downloadBanner(urlName, localFile);
        }
    }

    private void createShoppingFolders() {

        String sdcardPath = Environment.getExternalStorageDirectory().getPath();


        File frameDir = new File(sdcardPath + "/photocollage//.shopping/");

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }


        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        frameDir = new File(sdcardPath + "/photocollage//.shopping/effect");

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }

        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        frameDir = new File(sdcardPath + "/photocollage//.shopping/sticker_bg");

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }

        sdcardPath = Environment.getExternalStorageDirectory().getPath();
        frameDir = new File(sdcardPath + "/photocollage//.shopping/banner");

        if (!frameDir.exists()) {
            frameDir.mkdir();
        }
    }


    /**
     * localFile is the full destination path, so the caller decides where the banner is written.
     */
    private void downloadBanner(String urlName, File localFile) {

        FileDownloader.setup(context);

        FileDownloader downloader = FileDownloader.getImpl();
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer
                .append(serverUrl)
                .append(urlName);
        DebugLog.log("Test", "startQiniuyunDownloadBanner:"+stringBuffer);

        downloader.create(stringBuffer.toString()).setPath(localFile.toString()).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // No unzip: the downloaded file is used as it is.
                listener.onDownloaded();
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // e.getMessage() may be null here and is only logged.
                DebugLog.log("Test", e.getMessage());
                listener.onDownloadError();
            }
        }).start();
    }

    /**
     * Needs dialogContext. The whole build sits in a try, so any failure prints a stack trace and
     * no dialog appears.
     */
    public void showDownloadDialog() {
        try {
            AlertDialog.Builder alb = null;

            // The themed builder is created only on HONEYCOMB or newer.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                alb = new AlertDialog.Builder(dialogContext, R.style.NoBackGroundDialog);
            }
            final View v = LayoutInflater.from(dialogContext).inflate(R.layout.pcb_down_dialog, null);
            final View closeBtn = v.findViewById(R.id.fl_close);
            // Reports a failure and dismisses the dialog. The running download task itself is not
            // stopped here.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDownloadFailure();
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                }
            });
            alb.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Requiring a repeat count of 0 handles only the first event of a held key.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        DebugLog.log("Test", "event:" + event.getRepeatCount());
                        if (listener != null){
                            listener.onDownloadFailure();
                        }
                        dismissDialog();
                    }

                    // Returning false leaves the key unconsumed, but setCancelable(false) keeps
                    // the dialog from closing by itself.
                    return false;

                }
            });
            alb.setCancelable(false);
            downloadDialog = alb.create();
            downloadDialog.show();
            // The custom view is set after show(), once AlertDialog has installed its own layout,
            // so it replaces that layout in the window.
            downloadDialog.getWindow().setContentView(v);

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    private void dismissDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Returns this so calls can chain, as in
     * getInstance(ctx).setListener(l).downloadFrameIfEnabled("heart.png").
     */
    public DownloadManager setListener(DownloadListener listener) {

        this.listener = listener;

        return this;
    }

}
