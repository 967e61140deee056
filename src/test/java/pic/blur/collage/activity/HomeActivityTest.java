package pic.blur.collage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import photoeditor.collagemaker.blur.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Intent tap(Activity home, int tile) {
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Screens.GALLERY, intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("start_activity_key", 0));
        return intent;
    }

    @Test
    public void eachTileOpensThePickerWithItsExtras() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Screens.screen(Screens.HOME)).setup().get();

        Intent collage = tap(home, R.id.clooagell);
        assertEquals(20, collage.getIntExtra("max_select_pic_key", 0));
        assertEquals(2, collage.getIntExtra("START_PIC_KEY", 0));
        assertFalse(collage.getBooleanExtra("isdiy?", true));

        Intent freestyle = tap(home, R.id.freestylell);
        assertEquals(20, freestyle.getIntExtra("max_select_pic_key", 0));
        assertEquals(true, freestyle.getBooleanExtra("isdiy?", false));

        Intent edit = tap(home, R.id.edit);
        assertEquals(20, edit.getIntExtra("max_select_pic_key", 0));
        assertEquals(true, edit.getBooleanExtra("isdiy?", false));
    }

    /**
     * Without storage access Home asks for it as it starts (code 10) and stays up with no picker;
     * once the user grants it, a tile opens the picker.
     */
    @Test
    public void withoutStorageAccessHomeAsksAndStaysUpThenATileOpensThePickerOnceGranted() {
        Activity home = Robolectric.buildActivity(Screens.screen(Screens.HOME)).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        for (Intent started = shadowOf(home).getNextStartedActivity(); started != null; started = shadowOf(home).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
        assertFalse(home.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(10, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertFalse(home.isFinishing());
        tap(home, R.id.clooagell);
    }
}
