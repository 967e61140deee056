/*
 * Singleton that separately configures and fetches Firebase Remote Config, as triggered by
 * CallServiceReceive. initFirebaseConfig has to run before fetchRemoteConfig, because the fetch
 * reads the developer-mode flag to choose its cache time. Successful results are only activated
 * here and are not copied into AdsControl.
 */
package pic.blur.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import photoeditor.collagemaker.blur.R;

import org.fenlavo.lib.log.DebugLog;

import pic.blur.collage.application.PicCollageApplication;

public class RemoteConfigManager {

    static RemoteConfigManager instance;
    Context context;
    public RemoteConfigManager(Context context){
        this.context = context;
    }

    /**
     * Only the first caller's context is kept, and the public constructor can also create separate
     * instances.
     */
    public static RemoteConfigManager getInstance(Context context){
        if(instance == null){
            synchronized (RemoteConfigManager.class){
                if(instance==null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return  instance;
    }

    public void initFirebaseConfig() {
        final FirebaseRemoteConfig remoteConfig =  FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(true)
                        .build();
        // Logs PicCollageApplication.adsEnabledFlag, not the developer-mode setting built just
        // above.
        DebugLog.log("Test","initFBConfig is developer mode =:"+PicCollageApplication.adsEnabledFlag);
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void fetchRemoteConfig(){
        final FirebaseRemoteConfig remoteConfig =  FirebaseRemoteConfig.getInstance();
        long cacheExpiration = 60 * 2; // seconds
        // Because initFirebaseConfig turns developer mode on, this sets the cache time to 0 and
        // every fetch goes to the network. Without developer mode, results younger than 120
        // seconds would be reused.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        DebugLog.log("Test", "Firebase run onComplete");
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                        DebugLog.log("mFirebaseRemoteConfig", "Firebase fetch task.isSuccessful:"+task.isSuccessful());
                    }
                });
        // Logged as soon as the fetch is requested, before the asynchronous completion callback
        // runs.
        DebugLog.log("mFirebaseRemoteConfig", "Firebase fetch ");
    }

}
