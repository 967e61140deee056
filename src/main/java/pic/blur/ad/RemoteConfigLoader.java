/*
 * Lazily created singleton that configures Firebase Remote Config with developer mode and XML
 * defaults, fetches it with a two-hour cache, and copies the back_percent and banner_ad_show
 * values into AdsControl preferences. start() must be called to do any of this: it sets up
 * remoteConfig before fetchConfig uses it. The copy runs when the fetch completes, whether or not
 * it succeeded.
 */
package pic.blur.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.fenlavo.lib.util.PreferenceStore;

import photoeditor.collagemaker.blur.R;

public class RemoteConfigLoader {
    static RemoteConfigLoader instance ;
    private RemoteConfigLoader(Context context){
        this.context = context;
    }

    public RemoteConfigLoader(){

    }
    /**
     * The context from the first call is kept for the whole process, and contexts passed on later
     * calls are ignored.
     */
    public static RemoteConfigLoader getInstance(Context context){
        if(instance == null){
            synchronized (RemoteConfigLoader.class){
                if(instance==null) {
                    instance = new RemoteConfigLoader(context);
                }
            }
        }
        return  instance;
    }

    /**
     * Runs in the fetch callback, so after a failed fetch it stores the values that were active
     * before, or the XML defaults.
     */
    private void applyRemoteValues() {
        String back_percent =  remoteConfig.getString("back_percent");
        if(back_percent !=null){
            AdsControl.setBackPercent(context,back_percent);
        }
        String banner_ad_show = remoteConfig.getString("banner_ad_show");
        if(banner_ad_show != null ) {
            AdsControl.setBannerAdShow(context,banner_ad_show);
        }


        String af_status = PreferenceStore.getString2(context,"af","af_status");
        if(af_status!=null&&af_status.equals("1")) {
        }




    }

    private Context context ;
    private FirebaseRemoteConfig remoteConfig;

    private void fetchConfig() {
        // 7200 seconds is two hours. A cached result younger than that is reused instead of going
        // to the network.
        long cacheExpiration = 7200; // seconds
        try {
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                remoteConfig.activateFetched();
                            }
                            // Called outside the success check, so the preferences are written
                            // after every fetch, successful or not.
                            applyRemoteValues();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRemoteConfig() {
        remoteConfig =  FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings =  new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(true)
                        .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void start() {

        // Any exception thrown while setting up or starting the fetch is swallowed, which leaves
        // the stored ad preferences unchanged.
        try {
            initRemoteConfig();
            fetchConfig();
        } catch (Exception e) {

        }
    }
}
