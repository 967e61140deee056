/*
 * Base activity that makes each screen title-less, full-screen and portrait, shows and removes a
 * progress dialog fragment, and applies a display language the user picked in the app. The
 * language is a short code string kept in shared preferences. saveLanguage writes the code and
 * clears the cached locale, and loadLanguage reads it back. applyLocale runs on every onStart: it
 * maps the code to a Locale once, caches it in static fields shared by all subclasses, and writes
 * it into the resources configuration. resolveLocale uses the same mapping but does not cache the
 * Locale or change the configuration.
 */
package org.fenlavo.lib.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Locale;

import org.fenlavo.lib.util.PreferenceStore;
import photoeditor.collagemaker.blur.R;

public class FragmentActivityTemplate extends FragmentActivity {
	/**
	 * Holds the progress dialog that is showing, or null when there is none. showProcessDialog
	 * sets it and dismissProcessDialog clears it.
	 */
	protected ProcessDialogFragment processDialog;
	/**
	 * Language codes written by saveLanguage. Each code must match one branch in both applyLocale
	 * and resolveLocale. They are a language and a region joined with no separator, except the
	 * English code, which has no region.
	 */
	public static String LANG_EN = "en";
	public static String LANG_ZH_CN = "zhCN";
	public static String LANG_ZH_TW = "zhTW";
	public static String LANG_ES_ES = "esES";
	public static String LANG_PT_BR = "ptBR";
	public static String LANG_FR_FR = "frFR";
	public static String LANG_DE_DE = "deDE";
	public static String LANG_JA_JP = "jaJP";
	public static String LANG_IT_IT = "itIT";
	  public static String LANG_AR_IL = "arIL";
	  public static String LANG_KO_KR = "koKR";
	  public static String LANG_IN_ID = "inID";
	  public static String LANG_TR_TR = "trTR";
	  public static String LANG_RU_RU = "ruRU";
	/**
	 * Static cache shared by every activity of this type. cachedLanguage holds the stored code
	 * once it has been read, and cachedLocale holds the Locale built from it. saveLanguage resets
	 * cachedLocale to null, so the next applyLocale rebuilds it.
	 */
	public static Locale cachedLocale = null;
	public static String cachedLanguage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so subclasses have to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@TargetApi (Build.VERSION_CODES.KITKAT)
	protected void enableTranslucentStatus() {
		// Below API 19 this does nothing, because the immersive flag and the translucent
		// navigation flag need KitKat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
		    // Immersive layout with a translucent navigation bar
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
		    		View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
		    		View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
		            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
		             View.SYSTEM_UI_FLAG_FULLSCREEN |
		             View.SYSTEM_UI_FLAG_IMMERSIVE;
		    window.getDecorView().setSystemUiVisibility(flags);
		    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
	
	protected void showProcessDialog() {
		try {
			// An earlier dialog is removed in its own committed transaction, and a fresh fragment
			// is then built. Repeated calls therefore replace the dialog instead of stacking a
			// second one under the "process" tag.
			if (processDialog != null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(processDialog);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				processDialog = null;
			}
			if (processDialog == null) {
				processDialog = new ProcessDialogFragment();
				Bundle bundle = new Bundle();
				// The message travels in the arguments under the "text" key, which
				// ProcessDialogFragment reads in onCreateDialog.
				bundle.putString("text", getResources().getString(R.string.dlg_processing));
				processDialog.setArguments(bundle);
			}
			processDialog.show(getSupportFragmentManager(), "process");
		}
		catch (Exception e) {
			
		}
	}
	
	protected void dismissProcessDialog() {
		try {
			if (processDialog != null) {
				// dismissAllowingStateLoss avoids the state-loss exception when the activity has
				// already saved its state. The fragment is then removed and the field cleared, so
				// a second dismiss call does nothing.
				processDialog.dismissAllowingStateLoss();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(processDialog);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				processDialog = null;
			}
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Delegates to PreferenceStore.showMessage with a long toast duration; how the message is
	 * shown is decided there.
	 */
	protected void showMessage(String title, String msg) {
		PreferenceStore.showMessage(this, title, msg, Toast.LENGTH_LONG);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Reapplied on every start, so each activity picks up whatever language is cached or
	    // stored at that moment.
	    FragmentActivityTemplate.applyLocale(this);
	  }

	/**
	 * Builds cachedLocale only when it is null, and reads the code from preferences first if
	 * cachedLanguage is also null. Example: after saveLanguage(ctx, "ptBR") clears the cache, the
	 * next call maps "ptBR" to new Locale("pt", "BR"). A stored "defaultvalue" or any unlisted
	 * code falls to the system locale. The branches must stay in step with resolveLocale.
	 */
	private static void applyLocale(Context context) {
		if (cachedLocale == null) {
	      if (cachedLanguage == null) {
	        cachedLanguage = loadLanguage(context);
	      }
	      if (cachedLanguage.equals(LANG_EN)) {
	    	  cachedLocale = Locale.ENGLISH;
	      }
	      else if (cachedLanguage.equals(LANG_ZH_CN)) {
	    	  cachedLocale = Locale.CHINA;
	      }
	      else if (cachedLanguage.equals(LANG_ZH_TW)) {
	    	  cachedLocale = Locale.TRADITIONAL_CHINESE;
	      }
	      else if (cachedLanguage.equals(LANG_ES_ES)) {
	    	  cachedLocale = new Locale("es", "ES");
	      }
	      else if (cachedLanguage.equals(LANG_DE_DE)) {
	    	  cachedLocale = new Locale("de", "DE");
	      }
	      else if (cachedLanguage.equals(LANG_PT_BR)) {
	    	  cachedLocale = new Locale("pt", "BR");
	      }
	      else if (cachedLanguage.equals(LANG_FR_FR)) {
	    	  cachedLocale = new Locale("fr", "FR");
	      }
	      else if (cachedLanguage.equals(LANG_JA_JP)) {
	    	  cachedLocale = new Locale("ja", "JP");
	      }
	      else if (cachedLanguage.equals(LANG_IT_IT)) {
	    	  cachedLocale = new Locale("it", "IT");
	      }
	      else if (cachedLanguage.equals(LANG_AR_IL)) {
	    	  cachedLocale = new Locale("ar", "IL");
	      }
	      else if (cachedLanguage.equals(LANG_KO_KR)) {
	    	  cachedLocale = new Locale("ko", "KR");
	      }
	      else if (cachedLanguage.equals(LANG_IN_ID)) {
	    	  cachedLocale = new Locale("in", "ID");
	      }
	      else if (cachedLanguage.equals(LANG_TR_TR)) {
	    	  cachedLocale = new Locale("tr", "TR");
	      }
	      else if (cachedLanguage.equals(LANG_RU_RU)) {
	    	  cachedLocale = new Locale("ru", "RU");
	      }
	      else {
	    	  // Fallback for DEFAULT_VALUE and for any code not listed above.
	    	  cachedLocale = Resources.getSystem().getConfiguration().locale;
	      }
		}
		
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		// Changes the live Configuration of this context's resources, then pushes it back with
		// updateConfiguration so that later resource lookups use the chosen locale.
		config.locale = cachedLocale;
		// set locale for this application instance
		resources.updateConfiguration(config, displayMetrics);
	  }
	
	/**
	 * Returns the Locale for the stored code. It fills cachedLanguage on first use but leaves
	 * cachedLocale and the configuration untouched. For regional codes it builds a new Locale
	 * object on each call.
	 */
	public static Locale resolveLocale(Context context) {
	    if (cachedLanguage == null) {
	      cachedLanguage = loadLanguage(context);
	    }
	    Locale selectedLocale = null;
	    if (cachedLanguage.equals(LANG_EN)) {
	      selectedLocale = Locale.ENGLISH;
	    }
	    else if (cachedLanguage.equals(LANG_ZH_CN)) {
	    	selectedLocale = Locale.CHINA;
	      }
	    else if (cachedLanguage.equals(LANG_ZH_TW)) {
	    	selectedLocale = Locale.TRADITIONAL_CHINESE;
	      }
	    else if (cachedLanguage.equals(LANG_DE_DE)) {
	    	 selectedLocale = new Locale("de", "DE");
	      }
	    else if (cachedLanguage.equals(LANG_ES_ES)) {
	    	selectedLocale = new Locale("es", "ES");
	    }
	    else if (cachedLanguage.equals(LANG_PT_BR)) {
	    	selectedLocale = new Locale("pt", "BR");
	    }
	    else if (cachedLanguage.equals(LANG_FR_FR)) {
	    	selectedLocale = new Locale("fr", "FR");
	    }
	    else if (cachedLanguage.equals(LANG_JA_JP)) {
	    	selectedLocale = new Locale("ja", "JP");
	    }
	    else if (cachedLanguage.equals(LANG_IT_IT)) {
	    	selectedLocale = new Locale("it", "IT");
	    }
	    else if (cachedLanguage.equals(LANG_AR_IL)) {
	    	selectedLocale = new Locale("ar", "IL");
	    }
	    else if (cachedLanguage.equals(LANG_KO_KR)) {
	    	selectedLocale = new Locale("ko", "KR");
	    }
	    else if (cachedLanguage.equals(LANG_IN_ID)) {
	    	selectedLocale = new Locale("in", "ID");
	    }
	    else if (cachedLanguage.equals(LANG_TR_TR)) {
	    	selectedLocale = new Locale("tr", "TR");
	    }
	    else if (cachedLanguage.equals(LANG_RU_RU)) {
	    	selectedLocale = new Locale("ru", "RU");
	    }
	    else {
	    	selectedLocale = Resources.getSystem().getConfiguration().locale;
	    }
	    return selectedLocale;
	  }
	
	/**
	 * Returns DEFAULT_VALUE when nothing has been saved, and both mapping methods treat that value
	 * as the system locale. PREF_NAME serves as both the preferences file name and the key.
	 */
	public static String loadLanguage(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String language = prefs.getString(PREF_NAME, DEFAULT_VALUE);
		return language;
	}
	public static String DEFAULT_VALUE = "defaultvalue";
	
	public static String PREF_NAME = "localvalue";
	/**
	 * Updates cachedLanguage and clears cachedLocale before writing, so the next applyLocale uses
	 * the new code even if the write fails. Returns the result of the synchronous commit, which is
	 * true when the value was stored.
	 */
	public static boolean saveLanguage(Context context, String language) {
		FragmentActivityTemplate.cachedLanguage = language;
		FragmentActivityTemplate.cachedLocale = null;
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_NAME, language);
		return editor.commit();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. The method returns false for every key, so no key event is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.finish();
        }
        return false;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Hides the status and navigation bars in sticky immersive mode, so bars swiped into view hide
	 * again by themselves. Below API 19 nothing is applied, because setSystemUiVisibility also
	 * sits behind the KitKat check.
	 */
	@TargetApi (Build.VERSION_CODES.KITKAT)
	protected void hideSystemUi() {
		View view = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		        |View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			view.setSystemUiVisibility(uiOptions);
	    }
	}
}
