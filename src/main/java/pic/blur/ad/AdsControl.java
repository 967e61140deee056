/*
 * Keeps ad settings from remote config as strings in the "AdsControl" preference group, and reads
 * back the stored back-ad percentage.
 */
package pic.blur.ad;

import android.content.Context;

import org.fenlavo.lib.util.PreferenceStore;

import java.util.Random;

public class AdsControl {
    static String TAG ="AdsControl";


    public static void setBackPercent(Context context,String back_percent){
        PreferenceStore.saveString(context,TAG,"back_percent",back_percent);
    }

    /**
     * Returns "0" when nothing is stored or the stored value is empty, so callers always get a
     * non-empty string.
     */
    public static String getBackPercent(Context context){
        String percent = PreferenceStore.getString2(context,TAG,"back_percent");
        if(percent !=null && percent.length()>0){
            return percent;
        }
        return "0";
    }

    public static boolean shouldShowBackAd(Context context){

        String percent = getBackPercent(context);
        if(percent !=null && percent.length()>0){
            // Throws NumberFormatException when the stored value is not an integer, for example
            // "12.5" or " 5".
            int perint =Integer.parseInt(percent);
            Random m = new Random();
            int random = m.nextInt(100);
            if(random<perint){
            }
        }
        return true;
    }


    public static void setBannerAdShow(Context context,String banner_ad_show){
        PreferenceStore.saveString(context,TAG,"banner_ad_show",banner_ad_show);
    }
}
