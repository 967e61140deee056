/*
 * Fills static fields at process start so that screens and several library classes can read them
 * without a context, then starts the downloader, a network-change receiver and remote config
 * loading. The fields are set only in onCreate, so anything that reads them before the application
 * object is created sees their initial values, or null for the contexts and typefaces.
 */
package pic.blur.collage.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;

import com.example.adjustmodle.AdjustFont;
import com.liulishuo.filedownloader.FileDownloader;

import org.fenlavo.collagelib.core.ImageItem;
import org.fenlavo.lib.GoogleDownloadServer.NetworkChange;

import pic.blur.ad.RemoteConfigLoader;
import pic.blur.childcollage.activity.StickerForNew;


/**
 * The application: holds the values that every screen reads (context, density, typefaces, the
 * picture limits, the device's memory class and the intent keys).
 */
public class PicCollageApplication extends Application {
    public static Context appContext;
    public static Context context;
    /** Pixels per dp. */
    public static float size1;
    public static float density;
    public static Typeface gothamTypeface;
    public static Typeface typeface;
    public static Typeface textTypeface;
    public static Typeface mediumTypeface;
    /** One picture limit under three names: a picker may select one less. */
    public static int maxPicNum = 21;
    public static int defaultFontSize = maxPicNum;
    public static int maxPicCount = maxPicNum;
    /** The long-picture limit. */
    public static int memoryLevel = 15;
    public static int customMaxSelect = memoryLevel;
    public static int memoryClass;
    public static boolean lowMemoryDevice;
    public static boolean mediumMemoryDevice;
    public static boolean highMemoryDevice;
    public static String versionName = "";
    /** The price label of a locked pack; null shows the default price. */
    public static String lastKnownVersion;
    public static boolean adsEnabledFlag;

    public static final String onePicKey = "onepic";
    public static final String KEY_TO_TEMPLATE = onePicKey;
    public static final String longPicKey = "longpic";
    public static final String KEY_CUSTOM_MAX = longPicKey;
    public static final String diyKey = "isdiy?";
    public static final String KEY_PRESET_MODE = diyKey;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        context = appContext;
        // size1 equals density; for example, 2.0 on a screen where 1 dp is 2 px.
        density = getResources().getDisplayMetrics().density;
        size1 = density;
        // Every typeface is a system default, and only the medium one is bold.
        gothamTypeface = Typeface.DEFAULT;
        typeface = Typeface.DEFAULT;
        textTypeface = Typeface.DEFAULT;
        mediumTypeface = Typeface.DEFAULT_BOLD;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The per-app heap limit in megabytes. Exactly one of the three flags below is true; for
        // example, 192 marks a medium device.
        memoryClass = am.getMemoryClass();
        lowMemoryDevice = memoryClass < 128;
        mediumMemoryDevice = memoryClass >= 128 && memoryClass < 256;
        highMemoryDevice = memoryClass >= 256;
        try {
            // Stays empty if the package lookup fails, so the feedback subject then carries no
            // version.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        // Copies the context and title typeface into static fields of other classes, so they can
        // use them without a context of their own.
        StickerForNew.appContext = appContext;
        StickerForNew.titleTypeface = gothamTypeface;
        ImageItem.appContext = appContext;
        AdjustFont.font = gothamTypeface;
        // FileDownloader needs this setup with the application before its downloads are used.
        FileDownloader.setup(this);
        // Registered on the application, so the network listener hears connectivity changes
        // whichever screen is open.
        registerReceiver(NetworkChange.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        RemoteConfigLoader.getInstance(appContext).start();
    }
}
