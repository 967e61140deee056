/*
 * Checks the DIY sticker picker end to end under Robolectric. It writes matching full-size and
 * small PNGs into the two sticker folders, opens the activity, and drives its grid through the add
 * tile, delete mode, selection and confirm. The helper icon needs the grid to have laid out the
 * requested position; otherwise findViewHolderForAdapterPosition returns null and the call throws.
 */
package pic.blur.collage.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import photoeditor.collagemaker.blur.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewDiystickerActivityTest {

    /**
     * Builds the folder under external storage from a fixed prefix plus the suffix the activity
     * exposes. mkdirs is needed on the first save into empty emulated storage. A 20x20 solid green
     * PNG gives each file real, decodable image content.
     */
    private static File save(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "CollageMaker" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static View icon(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_icon);
    }

    @Test
    public void listsDeletesAndReturnsChosenStickers() throws Exception {
        // The first sticker's small copy is not kept in a variable because no assertion checks it.
        // The second sticker's two files are kept so their deletion can be checked later.
        File full1 = save(NewDiystickerActivity.diyFolder, "diy_1.png");
        save(NewDiystickerActivity.diySmallFolder, "diy_1.png");
        File full2 = save(NewDiystickerActivity.diyFolder, "diy_2.png");
        File small2 = save(NewDiystickerActivity.diySmallFolder, "diy_2.png");

        Activity activity = Robolectric.buildActivity(NewDiystickerActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.diy_sticker_grid);
        // Idling the main looper lets any work posted while loading the sticker list run before
        // the item count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The add tile and the two stickers, not their folder.
        assertEquals(3, grid.getAdapter().getItemCount());

        // The add tile picks a photo, and the picked photo opens the cutout.
        ShadowActivity shadow = shadowOf(activity);
        icon(grid, 0).performClick();
        // getNextStartedActivityForResult hands back the pick request. receiveResult then feeds a
        // result through the activity's onActivityResult, as if a photo had been chosen.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///photo.png")));
        Intent cutout = shadow.getNextStartedActivity();
        assertEquals(NewCutoutActivity.class.getName(), cutout.getComponent().getClassName());
        assertEquals("file:///photo.png", cutout.getStringExtra("uri"));

        // A long press shows the delete marks; deleting the second sticker removes both files.
        icon(grid, 2).performLongClick();
        // Idling after the long press lets the grid rebind its items, so the delete marks are in
        // place before item_delete is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(full2.exists());
        assertFalse(small2.exists());
        // The count drops from 3 to 2: the add tile plus the remaining sticker, which now sits at
        // position 1.
        assertEquals(2, grid.getAdapter().getItemCount());

        // A second long press leaves delete mode; a tap chooses the sticker; confirm returns it.
        icon(grid, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        icon(grid, 1).performClick();
        activity.findViewById(R.id.diy_sticker_ok).performClick();

        // The result list holds only the first sticker's full-size path, not the path of its small
        // copy.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> chosen = shadow.getResultIntent().getStringArrayListExtra("data");
        assertEquals(Collections.singletonList(full1.getAbsolutePath()), chosen);
    }
}
