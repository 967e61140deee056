/*
 * Robolectric tests that click testActivity buttons and check disk and screen: one seeds a folder
 * to delete, the other seeds font files to list.
 */
package pic.blur.collage.activity;

import android.app.Dialog;
import android.os.Environment;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.fenlavo.lib.GoogleDownloadServer.DownloadManager;
import photoeditor.collagemaker.blur.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The test screen that Home's test button opens. */
@RunWith(RobolectricTestRunner.class)
public class testActivityTest {

    @Test
    public void removeShowsTheLoadingDialogWhileTheFolderIsDeleted() throws Exception {
        File folder = new File(DownloadManager.storagePath + "/photocollage/frame");
        // mkdirs returns false if the folder already exists, so this also checks that the test
        // starts from empty storage.
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "a.png").createNewFile());
        testActivity activity = Robolectric.buildActivity(testActivity.class).setup().get();

        activity.findViewById(R.id.remove_sd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The condition given here turns true once the dialog has been dismissed.
        Screens.settle(() -> !dialog.isShowing());
        // The parent photocollage folder is checked, so the delete must reach above the seeded
        // frame folder.
        assertFalse(new File(DownloadManager.storagePath + "/photocollage").exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findFontsWalksStorageOffTheMainThreadThenListsEachFontOnce() throws Exception {
        File fonts = new File(Environment.getExternalStorageDirectory(), "Fonts/a");
        assertTrue(fonts.mkdirs());
        // Names resolve against the Fonts folder, giving Fonts/a/x.ttf, Fonts/y.ttf and
        // Fonts/a/y.ttf: three files but only two names, x.ttf and y.ttf.
        for (String name : new String[]{"a/x.ttf", "y.ttf", "a/y.ttf"}) {
            Files.copy(Paths.get("src/main/assets/text_fonts/pcb_Alittlesunshine.ttf"), new File(fonts.getParentFile(), name).toPath());
        }
        testActivity activity = Robolectric.buildActivity(testActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.texttypell);

        // The walk runs off the main thread, so the screen is not held up by it.
        activity.findViewById(R.id.findsomething).performClick();
        // Zero rows here means the click itself added none on the main thread.
        assertEquals(0, list.getChildCount());

        // One line per font name: y.ttf is in two folders. The progress is gone by then.
        Screens.settle(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        // No fragment tagged "process" may remain once the rows are in.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
    }
}
