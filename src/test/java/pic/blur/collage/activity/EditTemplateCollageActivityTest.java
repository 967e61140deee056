/*
 * Exercises the collage editor under Robolectric with three 80x80 photos: each has red, green or
 * blue on its left half and white on its right. A single pixel can then show which photo fills a
 * cell and whether it was mirrored. setUp writes the files and seeds GalleryActivity.selectedUris.
 * open starts the activity with the same uris as strings and the freestyle flag. waitFor then
 * pumps the main looper until every cell has its bitmap, because photos decode off the main
 * thread. Tests cover the default template, a template switch and its saved choice, the edit bar
 * and mirror, the share hand-off and freestyle stickers.
 */
package pic.blur.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.lib.bitmap2.BitmapHolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.resource.TemplateManager;
import pic.blur.collage.share.ShareActivity;
import pic.blur.collage.view.CollageOperationView;
import pic.blur.collage.widget.SingEditPicBarView;

@RunWith(RobolectricTestRunner.class)
public class EditTemplateCollageActivityTest {

    /**
     * One left-half colour per photo; the index i also names the file photo<i>.png.
     */
    private static final int[] LEFT = {Color.RED, Color.GREEN, Color.BLUE};

    private ArrayList<Uri> uris;

    /** Three photos, each its colour on the left half and white on the right half. */
    @Before
    public void setUp() throws Exception {
        uris = new ArrayList<Uri>();
        for (int i = 0; i < LEFT.length; i++) {
            Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(LEFT[i]);
            // Covers x 0 to 40 of the 80 px width, the left half. Pixel x=2 in photoColours reads
            // this colour, and a mirror puts white there instead.
            canvas.drawRect(0, 0, 40, 80, paint);
            File file = new File(Environment.getExternalStorageDirectory(), "photo" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            uris.add(Uri.fromFile(file));
        }
        // The static selection gets the same uris as the intent extra, so both sources the
        // activity may read agree.
        GalleryActivity.selectedUris.clear();
        GalleryActivity.selectedUris.addAll(uris);
    }

    private EditTemplateCollageActivity open(boolean diy) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ArrayList<String> strings = new ArrayList<String>();
        for (Uri uri : uris) {
            strings.add(uri.toString());
        }
        intent.putStringArrayListExtra("uris", strings);
        // false gives the template grid; true gives freestyle mode, where the photos become
        // stickers (last test).
        intent.putExtra(PicCollageApplication.diyKey, diy);
        intent.setClassName("photoeditor.collagemaker.blur", EditTemplateCollageActivity.class.getName());
        // setup() takes the activity through create, start and resume, so the layout exists when
        // the test reads views.
        ActivityController<EditTemplateCollageActivity> controller =
                Robolectric.buildActivity(EditTemplateCollageActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds (photos load on worker threads). */
    private static void waitFor(Condition condition) throws InterruptedException {
        // The deadline is computed once. Between checks the thread sleeps 20 ms so background
        // decoding can make progress.
        long end = SystemClock.uptimeMillis() + 10000;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last idle and check, so a condition that turns true right at the deadline still
        // passes; otherwise the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.holds());
    }

    private interface Condition {
        boolean holds();
    }

    private static CollageOperationView canvasOf(EditTemplateCollageActivity activity) {
        return (CollageOperationView) activity.findViewById(R.id.collage_operation);
    }

    private static Condition photosIn(final CollageOperationView canvas) {
        return new Condition() {
            @Override
            public boolean holds() {
                // The puzzle is null until a template is applied, and a cell whose bitmap is null
                // has not yet received its photo.
                if (canvas.getPuzzle() == null) {
                    return false;
                }
                for (ImageLayout layout : canvas.getPuzzle().getImageLayouts()) {
                    if (layout.getmBitmap() == null) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * Measuring and laying out the root at a fixed 320x640 gives the canvas a real width and the
     * cells real rects, which the pixel scaling in later tests divides by.
     */
    private static void relayout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 640);
    }

    /** The left-half colour each cell's photo shows (its bitmap's left edge). */
    private static List<Integer> photoColours(CollageOperationView canvas) {
        List<Integer> colours = new ArrayList<Integer>();
        for (ImageLayout layout : canvas.getPuzzle().getImageLayouts()) {
            Bitmap bitmap = layout.getmBitmap();
            // x=2 at half height lies inside the left half, so it reads the photo's colour unless
            // the photo has been flipped.
            colours.add(bitmap.getPixel(2, bitmap.getHeight() / 2));
        }
        return colours;
    }

    @Test
    public void threePhotosFillTheDefaultTemplatesThreeCells() throws Exception {
        EditTemplateCollageActivity activity = open(false);
        CollageOperationView canvas = canvasOf(activity);
        waitFor(photosIn(canvas));

        // Index 9 of the three-photo templates is the one the test expects the editor to open
        // with.
        String expected = TemplateManager.getInstance(activity).getTemplates(3).get(9).getName();
        assertEquals(expected, canvas.getPuzzle().getImageName());
        assertEquals(3, canvas.getPuzzle().getImageLayouts().size());
        List<Integer> colours = photoColours(canvas);
        // Only membership is checked, because the order in which cells receive the photos is not
        // asserted.
        assertTrue(colours.contains(Color.RED));
        assertTrue(colours.contains(Color.GREEN));
        assertTrue(colours.contains(Color.BLUE));
        // the edit bar stays closed at start, the bottom bar shows
        assertEquals(View.GONE, activity.findViewById(R.id.singleparent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottommenu).getVisibility());
    }

    @Test
    public void pickingAnotherTemplateRelaysThePhotos() throws Exception {
        final EditTemplateCollageActivity activity = open(false);
        final CollageOperationView canvas = canvasOf(activity);
        waitFor(photosIn(canvas));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.icon_list_view);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The wait needs at least three items, so that position 2 exists before it is
                // bound.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
            }
        });
        // Kept by identity, so the wait below can tell when a new puzzle object replaces it.
        final Object before = canvas.getPuzzle();

        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a holder for position 2 directly, without a laid-out list, then clicks
        // its itemView to run the adapter's click handling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 2);
        holder.itemView.performClick();
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // The check needs a different puzzle object and also bitmaps in all of its cells,
                // so a half-loaded new template does not pass.
                return canvas.getPuzzle() != before && photosIn(canvas).holds();
            }
        });

        String expected = TemplateManager.getInstance(activity).getTemplates(3).get(2).getName();
        assertEquals(expected, canvas.getPuzzle().getImageName());
        assertEquals(3, photoColours(canvas).size());
        // the choice is saved for three photos when the collage is shared
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        activity.findViewById(R.id.btn_share).performClick();
        // The "usepicnum" preferences are keyed by photo count ("3") and should hold the chosen
        // position 2. The default -1 makes a missing entry fail.
        assertEquals(2, activity.getSharedPreferences("usepicnum", 0).getInt("3", -1));
    }

    @Test
    public void tapOnACellOpensTheEditBarAndMirrorFlipsThatPhoto() throws Exception {
        EditTemplateCollageActivity activity = open(false);
        CollageOperationView canvas = canvasOf(activity);
        waitFor(photosIn(canvas));
        // Without this layout, getPaddedRect and canvas.getWidth() would have no measured values.
        relayout(canvas);
        ImageLayout cell = canvas.getPuzzle().getImageLayouts().get(0);
        int leftColour = cell.getmBitmap().getPixel(2, cell.getmBitmap().getHeight() / 2);
        RectF rect = new RectF();
        // The rect is in view coordinates and is read before the tap and the mirror.
        cell.getPaddedRect(rect);

        // a tap on the cell, as its gesture detector reports it
        cell.onSingleTapUp();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.singleparent);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getChildAt(0) instanceof SingEditPicBarView);

        Bitmap before = canvas.getResultBitmap();
        bar.findViewById(R.id.btn_mirror).performClick();
        Bitmap after = canvas.getResultBitmap();

        // The result bitmap may be larger or smaller than the view; scale maps view x and y to
        // result pixels. For example, a 640 px result over a 320 px view gives 2, and rect.left 10
        // maps to x=(10+3)*2=26.
        float scale = (float) before.getWidth() / canvas.getWidth();
        // Three pixels inside the cell's left edge land on the photo's coloured half; after the
        // mirror the same spot shows its white half.
        int x = (int) ((rect.left + 3) * scale);
        int y = (int) (rect.centerY() * scale);
        assertEquals(leftColour, before.getPixel(x, y));
        assertEquals(Color.WHITE, after.getPixel(x, y));

        // a second tap (the cell's gesture hook) on the same cell drops the selection and closes the bar
        cell.onSingleTapUp();
        // Advances the clock 400 ms so that closing the bar completes before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(0, bar.getChildCount());
    }

    @Test
    public void shareHandsTheRenderedCollageToTheShareScreen() throws Exception {
        EditTemplateCollageActivity activity = open(false);
        CollageOperationView canvas = canvasOf(activity);
        waitFor(photosIn(canvas));
        relayout(canvas);

        // Share renders the collage into the static BitmapHolder.bitmap and starts the share
        // screen; this test reads both.
        activity.findViewById(R.id.btn_share).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap result = BitmapHolder.bitmap;
        assertNotNull(result);
        float scale = (float) result.getWidth() / canvas.getWidth();
        for (ImageLayout cell : canvas.getPuzzle().getImageLayouts()) {
            RectF rect = new RectF();
            cell.getPaddedRect(rect);
            int colour = cell.getmBitmap().getPixel(2, cell.getmBitmap().getHeight() / 2);
            // Each cell's left-edge colour must appear at the same scaled spot in the result, so
            // every cell is rendered in its own place.
            assertEquals(colour, result.getPixel((int) ((rect.left + 3) * scale), (int) (rect.centerY() * scale)));
        }
    }

    @Test
    public void freestyleModePlacesThePhotosAsStickers() throws Exception {
        EditTemplateCollageActivity activity = open(true);
        final CollageOperationView canvas = canvasOf(activity);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // In freestyle mode the wait is for three stickers, one per photo, instead of
                // filled cells.
                return canvas.getSurfaceView().getDiyStickers().size() == 3;
            }
        });
        // In freestyle mode the canvas's third child view must be hidden.
        assertEquals(View.GONE, canvas.getChildAt(2).getVisibility());
        assertEquals(3, canvas.getSurfaceView().getDiyStickers().size());
    }
}
