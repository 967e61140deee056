/*
 * Drives the photo picker under Robolectric against the DeviceMedia store, which holds two photos,
 * and checks the single-pick path the editor uses to replace its picture. setUp grants storage
 * permission, empties the static selection list, installs the store and adds two photos with
 * rising date_added, each inserted at index 0. The test waits for the first pager page's grid to
 * get cells, then taps one. It checks that the picker finishes, that it starts the editor, and
 * that the static selection holds exactly that photo.
 */
package pic.blur.collage.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import photoeditor.collagemaker.blur.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Expected grid order, newest first: each add at index 0 puts the later date_added in front,
     * so after setUp index 0 is b.png (2000) and index 1 is a.png (1000).
     */
    private final ArrayList<Uri> newestFirst = new ArrayList<Uri>();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list is static and keeps its contents across tests in one JVM, so it is emptied here
        // and the final equality depends only on this run's tap.
        EditActivity.selectedUris.clear();
        DeviceMedia media = DeviceMedia.install();
        newestFirst.add(0, media.addPhoto("DCIM/Camera/a.png", 240, 0xFFE53935, 1000));
        newestFirst.add(0, media.addPhoto("DCIM/Camera/b.png", 240, 0xFF43A047, 2000));
    }

    private static GridView grid(EditActivity picker) {
        // The tag follows FragmentPagerAdapter's android:switcher:<pager id>:<position> form;
        // position 0 is the first page. A null result while the fragment or its view is missing
        // lets callers poll.
        Fragment f = picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        return f == null || f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.grid);
    }

    /** As the editor opens it to replace its picture: one tap sends the editor that one photo. */
    @Test
    public void aTapInTheEditorsPickerOpensTheEditorWithThatPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("start_activity_key", 102);
        intent.putExtra("max_select_pic_key", 1);
        final EditActivity picker = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Tapping before the grid exists or has child views would find no cell to click.
        Screens.settle(() -> grid(picker) != null && grid(picker).getChildCount() > 0);

        GridView grid = grid(picker);
        // Position 1 is the older photo, a.png, which is why the selection is compared with
        // newestFirst.get(1).
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));

        assertTrue(picker.isFinishing());
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(Screens.EDITOR, editor.getComponent().getClassName());
        assertNotNull(editor.getStringArrayListExtra("uris"));
        assertEquals(Arrays.asList(newestFirst.get(1)), EditActivity.selectedUris);
    }
}
