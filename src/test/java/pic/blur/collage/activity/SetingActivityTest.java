/*
 * Checks the settings screen. Its version row shows the app version without an arrow. Choosing a
 * language saves it, restarts from the splash screen in a cleared task and finishes the settings
 * screen, while choosing the language already in use does nothing. tearDown clears the template's
 * static cached language and locale so that one test's choice does not reach the next.
 */
package pic.blur.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.fenlavo.lib.activity.FragmentActivityTemplate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.application.PicCollageApplication;

@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    @After
    public void tearDown() {
        FragmentActivityTemplate.cachedLanguage = null;
        FragmentActivityTemplate.cachedLocale = null;
    }

    /**
     * Each call lays the list out again at a fixed 480x800 so that view holders exist. Position 5
     * is the version row and position 0 opens the language panel.
     */
    private static View row(SetingActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.setting_rec);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheVersionAndChangesTheLanguage() {
        SetingActivity activity = Robolectric.buildActivity(SetingActivity.class).setup().get();

        View versionRow = row(activity, 5);
        TextView version = (TextView) versionRow.findViewById(R.id.tv_version);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("1.0", PicCollageApplication.versionName);
        assertEquals(PicCollageApplication.versionName, version.getText().toString());
        assertEquals(View.GONE, versionRow.findViewById(R.id.iv_go).getVisibility());

        View languageLayout = activity.findViewById(R.id.setting_language);
        assertEquals(View.GONE, languageLayout.getVisibility());
        row(activity, 0).performClick();
        assertEquals(View.VISIBLE, languageLayout.getVisibility());

        ((RadioButton) activity.findViewById(R.id.radio_fr)).performClick();
        // The choice is read back from the preferences file named localvalue, under a key of the
        // same name.
        String saved = activity.getSharedPreferences("localvalue", Context.MODE_PRIVATE)
                .getString("localvalue", null);
        assertEquals(FragmentActivityTemplate.LANG_FR_FR, saved);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("pic.blur.collage.activity.SplashActivity", restart.getComponent().getClassName());
        // The flag is tested with a bitmask because the intent may carry other flags too.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCurrentLanguageAgainDoesNotRestart() {
        // Saving German first means the screen opens with that radio already checked, so clicking
        // it is a repeat of the current language.
        FragmentActivityTemplate.saveLanguage(PicCollageApplication.appContext, FragmentActivityTemplate.LANG_DE_DE);
        SetingActivity activity = Robolectric.buildActivity(SetingActivity.class).setup().get();
        RadioButton german = (RadioButton) activity.findViewById(R.id.radio_de);
        assertTrue(german.isChecked());

        row(activity, 0).performClick();
        german.performClick();
        // getNextStartedActivity returns null when nothing was started since the screen opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }
}
