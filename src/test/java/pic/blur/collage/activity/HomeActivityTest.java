/*
 * Checks the home screen in Robolectric: which picker intent each tile starts, how a missing
 * storage permission is asked for and then granted, and the two ways a one-tap single-photo edit
 * is reached. tap() clicks a tile and takes the next started intent, and it must be the picker
 * with start_activity_key 1. grantedHome() grants storage before Home is built, so no permission
 * request is made at start. oneTapOpensTheSinglePictureEditor() reuses GalleryActivityTest's grid
 * helpers on the intent it is given.
 */
package pic.blur.collage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.application.PicCollageApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Intent tap(Activity home, int tile) {
        home.findViewById(tile).performClick();
        // Started intents are consumed in order, so several tap() calls on one Home each read
        // their own tile's intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Screens.GALLERY, intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("start_activity_key", 0));
        return intent;
    }

    private static Activity grantedHome(Intent launch) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Screens.screen(Screens.HOME), launch).setup().get();
    }

    /** One tap on a photo in this picker opens the editor in single-picture mode with that photo. */
    private static void oneTapOpensTheSinglePictureEditor(Intent pickerIntent) throws Exception {
        // One photo is added to a fresh simulated device, so the only cell, position 0, is that
        // photo. The editor's data URI must equal it.
        Uri photo = DeviceMedia.install().addPhoto("DCIM/Camera/a.png", 240, 0xFFE53935, 1000);
        FragmentActivity picker = (FragmentActivity) Robolectric.buildActivity(Screens.screen(Screens.GALLERY), pickerIntent).setup().get();
        Screens.settle(() -> GalleryActivityTest.grid(picker, 0) != null && GalleryActivityTest.grid(picker, 0).getChildCount() > 0);
        GalleryActivityTest.tapCell(GalleryActivityTest.grid(picker, 0), 0);

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(Screens.EDITOR, editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra(PicCollageApplication.onePicKey, false));
        assertEquals(photo, editor.getData());
    }

    @Test
    public void eachTileOpensThePickerWithItsExtras() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Screens.screen(Screens.HOME)).setup().get();

        Intent collage = tap(home, R.id.clooagell);
        assertEquals(20, collage.getIntExtra("max_select_pic_key", 0));
        // The defaults passed to the getters differ from the expected values, so each assertion
        // proves the extra was really set. For example, isdiy? defaults to true here but must read
        // false.
        assertEquals(2, collage.getIntExtra("START_PIC_KEY", 0));
        assertFalse(collage.getBooleanExtra("isdiy?", true));

        Intent freestyle = tap(home, R.id.freestylell);
        assertEquals(20, freestyle.getIntExtra("max_select_pic_key", 0));
        assertEquals(true, freestyle.getBooleanExtra("isdiy?", false));

        Intent edit = tap(home, R.id.edit);
        assertEquals(1, edit.getIntExtra("max_select_pic_key", 0));
        // The edit tile asks for one photo and sets no isdiy? extra.
        assertFalse(edit.hasExtra("isdiy?"));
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
        // Every started intent is drained. Any that appear must be implicit, with no component, so
        // no picker or other screen of the app was opened.
        for (Intent started = shadowOf(home).getNextStartedActivity(); started != null; started = shadowOf(home).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
        assertFalse(home.isFinishing());

        // The shadow grant comes before the result callback, so any later permission check in Home
        // also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(10, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertFalse(home.isFinishing());
        tap(home, R.id.clooagell);
    }

    @Test
    public void theEditTilesPickerOpensTheSinglePictureEditorOnOneTap() throws Exception {
        oneTapOpensTheSinglePictureEditor(tap(grantedHome(null), R.id.edit));
    }

    @Test
    public void aViewLaunchsPickerTakesATap() throws Exception {
        // A VIEW launch makes Home finish straight away. The intent it starts is the picker, fed
        // to the helper to check that one tap opens the single-picture editor.
        Activity home = grantedHome(new Intent(Intent.ACTION_VIEW));
        assertTrue(home.isFinishing());
        oneTapOpensTheSinglePictureEditor(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theLongPictureEntryStartsLongpicActivity() {
        Activity home = grantedHome(null);
        home.findViewById(R.id.longpicll).performClick();
        assertEquals(LongpicActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
