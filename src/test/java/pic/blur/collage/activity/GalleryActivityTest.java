/*
 * Drives the photo picker screen in Robolectric against four photos put on a simulated device.
 * setUp grants storage access, empties the shared selection and adds the photos, and open() then
 * starts the picker with a chosen pick limit and waits for the first page to show cells. The
 * grid(), tapCell() helpers find a pager page's grid and click one cell. HomeActivityTest uses
 * them too. The tests check what the picker starts or returns, the selection tray, a reload after
 * the photos vanish, and the per-folder tabs.
 */
package pic.blur.collage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import photoeditor.collagemaker.blur.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private DeviceMedia media;
    /**
     * Each photo is inserted at index 0, so this ends as d, c, b, a. The tests treat it as grid
     * order, expecting the picker to list photos newest first by the last addPhoto argument.
     */
    private final ArrayList<Uri> newestFirst = new ArrayList<Uri>();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The selection is static and outlives a test, so it is emptied before each one.
        Screens.selection().clear();
        media = DeviceMedia.install();
        newestFirst.add(0, media.addPhoto("DCIM/Camera/a.png", 240, 0xFFE53935, 1000));
        newestFirst.add(0, media.addPhoto("DCIM/Camera/b.png", 240, 0xFF43A047, 2000));
        newestFirst.add(0, media.addPhoto("DCIM/Camera2/c.png", 240, 0xFF1E88E5, 3000));
        newestFirst.add(0, media.addPhoto("DCIM/Camera/d.png", 240, 0xFFFDD835, 4000));
    }

    private FragmentActivity open(int max) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screens.screen(Screens.GALLERY));
        intent.putExtra("start_activity_key", 1);
        intent.putExtra("max_select_pic_key", max);
        intent.putExtra("isdiy?", false);
        // The photo list arrives through a loader, so the picker is handed back only once page 0's
        // grid exists and has laid out cells.
        final FragmentActivity picker = (FragmentActivity) Robolectric.buildActivity(Screens.screen(Screens.GALLERY), intent).setup().get();
        Screens.settle(() -> grid(picker, 0) != null && grid(picker, 0).getChildCount() > 0);
        return picker;
    }

    static GridView grid(FragmentActivity picker, int page) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>.
        // Null comes back before the page or its view has been created.
        Fragment f = picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return f == null || f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.grid);
    }

    static void tapCell(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    @Test
    public void threePicksOpenTheEditorWithThoseThree() throws Exception {
        FragmentActivity picker = open(20);
        GridView all = grid(picker, 0);
        tapCell(all, 0);
        tapCell(all, 2);
        tapCell(all, 3);
        assertEquals("3", ((TextView) picker.findViewById(R.id.gallery_num)).getText().toString());

        picker.findViewById(R.id.gallery_next).performClick();
        Screens.settle(() -> picker.isFinishing());

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(Screens.EDITOR, editor.getComponent().getClassName());
        assertEquals(Arrays.asList(newestFirst.get(0).toString(), newestFirst.get(2).toString(), newestFirst.get(3).toString()),
                editor.getStringArrayListExtra("uris"));
        assertEquals(3, editor.getIntExtra("image_Number", 0));
    }

    @Test
    public void aSinglePickReturnsItsResult() throws Exception {
        FragmentActivity picker = open(1);
        tapCell(grid(picker, 0), 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(newestFirst.get(1).toString(), shadowOf(picker).getResultIntent().getStringExtra("select_single_result_key"));
    }

    @Test
    public void theCameraAsksForItsPermissionAndARefusalKeepsThePickerOpen() throws Exception {
        FragmentActivity picker = open(20);
        picker.findViewById(R.id.btn_gallery_camera).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theTrayDeletesAPick() throws Exception {
        final FragmentActivity picker = open(20);
        GridView all = grid(picker, 0);
        tapCell(all, 0);
        tapCell(all, 1);
        final RecyclerView tray = (RecyclerView) picker.findViewById(R.id.gallery_recycler_view);
        Screens.settle(() -> tray.getChildCount() == 2);

        tray.getChildAt(0).findViewById(R.id.item_delete).performClick();
        Screens.settle(() -> tray.getChildCount() == 1);

        assertEquals(1, tray.getAdapter().getItemCount());
        assertEquals("1", ((TextView) picker.findViewById(R.id.gallery_num)).getText().toString());
        // The Object cast makes asList build a List<Object>. List equality compares only the
        // elements.
        assertEquals(Arrays.asList((Object) newestFirst.get(1)), Screens.selection());
    }

    @Test
    public void aReloadWithNoPhotosLeftEmptiesTheGrid() throws Exception {
        final FragmentActivity picker = open(20);
        Fragment all = picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        for (Uri uri : newestFirst) {
            picker.getContentResolver().delete(uri, null, null);
        }
        // the media store reports the change, as it does when the photos are deleted elsewhere
        all.getLoaderManager().getLoader(0).onContentChanged();
        final GridView grid = grid(picker, 0);
        Screens.settle(() -> grid.getAdapter().getCount() == 0);

        Screens.layout(grid);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aFolderTabListsOnlyItsOwnPhotosNotASiblingWithTheSamePrefix() throws Exception {
        final FragmentActivity picker = open(20);
        final ViewPager pager = (ViewPager) picker.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("all", pager.getAdapter().getPageTitle(0));
        assertEquals("Camera", pager.getAdapter().getPageTitle(1));
        assertEquals("Camera2", pager.getAdapter().getPageTitle(2));

        pager.setCurrentItem(1);
        // The page 1 fragment is looked up only after the pager moves to it, and the test waits
        // for it to have an adapter.
        Screens.settle(() -> grid(picker, 1) != null && grid(picker, 1).getAdapter() != null);

        assertEquals(4, grid(picker, 0).getAdapter().getCount());
        assertEquals(3, grid(picker, 1).getAdapter().getCount());
    }
}
