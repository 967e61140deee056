/*
 * Builds the setting rows as SettingBean items keyed by the ID_ constants, and one click listener
 * sends a row's id to onSettingClick. The language picker sits hidden in the same layout: the
 * language row shows it, the back key hides it first, and its restart callback relaunches the app.
 * Share, rate and feedback hand off to other apps through intents built from the package name and
 * the version name.
 */
package pic.blur.collage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.fenlavo.lib.activity.FragmentActivityTemplate;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.b.ItemClickListener;
import pic.blur.collage.setting.SettingBean;
import pic.blur.collage.share.ShareActivity;
import pic.blur.collage.widget.ChooselanguageLayout;
import pic.blur.collage.widget.adapters.SettingAdapter;

/**
 * The settings list (Home's settings button): language (the language picker; a new choice
 * restarts the app in it), share the app, rate it, feedback by mail, the save folder (position 4)
 * and the version (id 7).
 */
public class SetingActivity extends FragmentActivityTemplate {
    /**
     * Row ids that the adapter's click listener passes back; the value 6 is not used.
     */
    public static final int ID_LANGUAGE = 1;
    public static final int ID_SHARE = 2;
    public static final int ID_RATE = 3;
    public static final int ID_FEEDBACK = 4;
    public static final int ID_SAVE_PATH = 5;
    public static final int ID_VERSION = 7;

    private ChooselanguageLayout languageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language picker reads the saved language while the layout is inflated.
        if (cachedLanguage == null) {
            // Loaded only while nothing is cached, so later openings of this screen reuse the same
            // value.
            cachedLanguage = loadLanguage(this);
        }
        setContentView(R.layout.pcb_activity_setting);
        TextView title = (TextView) findViewById(R.id.setting_title);
        title.setTypeface(PicCollageApplication.gothamTypeface);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        languageLayout = (ChooselanguageLayout) findViewById(R.id.setting_language);
        // Stays hidden until the language row is tapped; onKeyDown hides it again on back.
        languageLayout.setVisibility(View.GONE);
        languageLayout.setRestar(new ChooselanguageLayout.RestartListener() {
            @Override
            public void onRestart() {
                restartApp();
            }
        });

        ArrayList<SettingBean> items = new ArrayList<>();
        items.add(new SettingBean(ID_LANGUAGE, R.string.setting_language, R.drawable.pcb_setting_language, false));
        items.add(new SettingBean(ID_SHARE, R.string.setting_share, R.drawable.pcb_setting_share, false));
        items.add(new SettingBean(ID_RATE, R.string.setting_rate, R.drawable.pcb_setting_rate, false));
        items.add(new SettingBean(ID_FEEDBACK, R.string.setting_feedback, R.drawable.pcb_setting_feedback, false));
        // This row shows the save folder's text in place of a string resource.
        items.add(new SettingBean(ID_SAVE_PATH, ShareActivity.getSaveFolder(), R.drawable.pcb_setting_savepath, false));
        items.add(new SettingBean(ID_VERSION, R.string.setting_version, R.drawable.pcb_setting_version, true));
        SettingAdapter adapter = new SettingAdapter(this, items);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int id) {
                onSettingClick(id);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.setting_rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void onSettingClick(int id) {
        // The store page of this app's own package, used by both the share text and the rate row.
        String market = "https://play.google.com/store/apps/details?id=" + getPackageName();
        // The save path and version rows match no branch, so tapping them does nothing.
        if (id == ID_LANGUAGE) {
            languageLayout.setVisibility(View.VISIBLE);
        } else if (id == ID_SHARE) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + market);
            // A chooser lets the user pick the sharing app; unlike rate and feedback, this call
            // does not go through startSafely.
            startActivity(Intent.createChooser(intent, getString(R.string.setting_share)));
        } else if (id == ID_RATE) {
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
        } else if (id == ID_FEEDBACK) {
            // A mailto uri with no address limits the handlers to mail apps and leaves the
            // recipient to the user.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " "
                    + PicCollageApplication.versionName);
            startSafely(intent);
        }
    }

    /**
     * Any exception, such as no app handling the intent, is printed and the screen stays open.
     */
    private void startSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts the app again from its launcher screen, so every screen takes the new language. */
    private void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK together with CLEAR_TASK drops the existing back stack, so every screen is
            // created again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Finishes even when no launch intent was found.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the language picker; only when the picker is hidden does back leave
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && languageLayout.getVisibility() == View.VISIBLE) {
            languageLayout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
