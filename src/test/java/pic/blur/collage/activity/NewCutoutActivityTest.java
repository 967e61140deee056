/*
 * Exercises the cut-out screen on a 200x200 opaque red PNG, covering shape and free-hand cuts,
 * dragging the shape mask, an Arabic locale, and a pinch that loses a finger. The screen loads and
 * saves on other threads. runFor() therefore alternates advancing the main looper with real
 * sleeps, and startWithRedPhoto() and cutAndSavedPath() wait that way for the load and for the
 * save-and-finish. Touches are sent as MotionEvents to the cut-out layout. dragMask() reads the
 * mask's horizontal movement from the CutoutView base matrix.
 */
package pic.blur.collage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import midatix.github.com.diy_sticker.view.CutoutView;
import org.fenlavo.lib.activity.FragmentActivityTemplate;
import photoeditor.collagemaker.blur.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewCutoutActivityTest {

    /** Lets the main looper run, with real time passing for the loader and save threads. */
    private static void runFor(long millis) throws InterruptedException {
        // The loop ends on wall-clock time. Each turn advances the looper's clock by 50 ms and
        // sleeps 20 ms, so runFor(1000) can advance looper time by up to about 2500 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static NewCutoutActivity startWithRedPhoto() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // The photo is passed as a file URI string under the uri extra, written to external
        // storage first.
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(photo).toString());
        NewCutoutActivity activity = Robolectric.buildActivity(NewCutoutActivity.class, intent)
                .setup().get();
        // Photo load, the fit 300 ms after it, and the draw/shape set-up at 350 ms.
        runFor(1000);
        return activity;
    }

    private static String cutAndSavedPath(NewCutoutActivity activity) throws Exception {
        activity.findViewById(R.id.btn_cutout).performClick();
        // The cut is polled in 50 ms steps, at most 100 times, until the activity finishes. It
        // must then report result code 4132 with the saved path in the data extra.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            runFor(50);
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(4132, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("data");
    }

    @Test
    public void shapeCutSavesPngClearOutsideTheShape() throws Exception {
        NewCutoutActivity activity = startWithRedPhoto();

        // Shape 1 (a diamond) is placed in the middle of the photo.
        activity.findViewById(R.id.btn_shape).performClick();
        runFor(200);
        String path = cutAndSavedPath(activity);
        assertTrue(path, path.contains(NewDiystickerActivity.diyFolder + "/"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        int w = saved.getWidth();
        int h = saved.getHeight();
        // Cropped to the diamond: opaque photo in the middle, clear at the corners.
        assertTrue(w > 20 && w < 200 && h > 20 && h < 200);
        assertEquals(Color.RED, saved.getPixel(w / 2, h / 2));
        // The samples are taken one or two pixels inside opposite corners, which lie outside the
        // diamond.
        assertEquals(0, Color.alpha(saved.getPixel(1, 1)));
        assertEquals(0, Color.alpha(saved.getPixel(w - 2, h - 2)));
        // The small copy under the same name.
        File small = new File(path.replace(NewDiystickerActivity.diyFolder, NewDiystickerActivity.diySmallFolder));
        assertTrue(small.exists());
    }

    @Test
    public void freeHandCutIsCroppedToTheDrawnLoop() throws Exception {
        NewCutoutActivity activity = startWithRedPhoto();
        View layout = activity.findViewById(R.id.layout_cutout_new);
        // The points trace a square from (100,100) to (190,190), ending at (100,105) near the
        // start, which closes the loop.
        float[][] loop = {{100, 100}, {130, 100}, {160, 100}, {190, 100}, {190, 130}, {190, 160},
                {190, 190}, {160, 190}, {130, 190}, {100, 190}, {100, 160}, {100, 130}, {100, 105}};
        long t = SystemClock.uptimeMillis();
        // The index runs one past the last point: 13 points give 14 events, with the last point
        // reused for ACTION_UP. Events are 10 ms apart.
        for (int i = 0; i <= loop.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == loop.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] p = loop[Math.min(i, loop.length - 1)];
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, p[0], p[1], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        runFor(100);

        Bitmap saved = BitmapFactory.decodeFile(cutAndSavedPath(activity));
        // Only the loop's box is kept (about 90 px a side), not the whole view.
        assertTrue(saved.getWidth() + "x" + saved.getHeight(),
                saved.getWidth() < 120 && saved.getHeight() < 120);
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    private static float dragMask(View layout, CutoutView cutoutView, float x, float y) {
        // The mask outline used for the hit test is laid down when the view draws.
        Bitmap frame = Bitmap.createBitmap(cutoutView.getWidth(), cutoutView.getHeight(), Bitmap.Config.ARGB_8888);
        cutoutView.draw(new Canvas(frame));
        float[] values = new float[9];
        cutoutView.getBaseMatrix().getValues(values);
        float before = values[Matrix.MTRANS_X];
        long t = SystemClock.uptimeMillis();
        // The drag goes 40 px to the right in two moves, +10 then +40. The down point decides
        // whether the mask is hit.
        float[][] points = {{x, y}, {x + 10, y}, {x + 40, y}, {x + 40, y}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < points.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], points[i][0], points[i][1], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        cutoutView.getBaseMatrix().getValues(values);
        // Only the change in the x translation is returned, so where the mask started does not
        // matter.
        return values[Matrix.MTRANS_X] - before;
    }

    @Test
    public void shapeMaskMovesOnlyWhenDraggedFromInside() throws Exception {
        NewCutoutActivity activity = startWithRedPhoto();
        activity.findViewById(R.id.btn_shape).performClick();
        runFor(200);
        View layout = activity.findViewById(R.id.layout_cutout_new);
        CutoutView cutoutView = (CutoutView) activity.findViewById(R.id.cutout_view);

        // From (5,5), outside the centred shape, the mask must not move. From the centre, 30 of
        // the 40 px drag is expected.
        assertEquals(0, dragMask(layout, cutoutView, 5, 5), 0.01f);
        assertEquals(30, dragMask(layout, cutoutView, cutoutView.getWidth() / 2f, cutoutView.getHeight() / 2f), 0.01f);
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void shapeMaskIsPlacedWhereLocaleDigitsAreNotLatin() throws Exception {
        // Under ar-rEG the locale's digits are not Latin. The centre drag must still move the mask
        // by 30, showing the shape was placed.
        try {
            NewCutoutActivity activity = startWithRedPhoto();
            activity.findViewById(R.id.btn_shape).performClick();
            runFor(200);
            View layout = activity.findViewById(R.id.layout_cutout_new);
            CutoutView cutoutView = (CutoutView) activity.findViewById(R.id.cutout_view);

            assertEquals(30, dragMask(layout, cutoutView, cutoutView.getWidth() / 2f, cutoutView.getHeight() / 2f), 0.01f);
        } finally {
            // The app keeps the locale it resolved for later screens; the next test starts anew.
            FragmentActivityTemplate.cachedLocale = null;
        }
    }

    private static MotionEvent event(long t, int action, float[]... points) {
        // Each pointer gets id i and a finger tool type. The id is what pointer up and down events
        // refer to.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Down time and event time are both t. The remaining arguments are meta state, button
        // state, x and y precision of 1, device id, edge flags, source and flags.
        return MotionEvent.obtain(t, t, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void liftingOneFingerOfAPinchAndMovingOnDoesNotCrash() throws Exception {
        NewCutoutActivity activity = startWithRedPhoto();
        View layout = activity.findViewById(R.id.layout_cutout_new);
        long t = SystemClock.uptimeMillis();
        float[] a = {80, 80};
        float[] b = {140, 140};
        MotionEvent[] events = {
                event(t, MotionEvent.ACTION_DOWN, a),
                event(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b),
                event(t + 20, MotionEvent.ACTION_MOVE, a, new float[]{150, 150}),
                event(t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, new float[]{150, 150}),
                // The remaining finger moves on at once, inside the guard time after the lift.
                event(t + 40, MotionEvent.ACTION_MOVE, new float[]{90, 80}),
                event(t + 50, MotionEvent.ACTION_UP, new float[]{90, 80}),
        };
        for (MotionEvent e : events) {
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        runFor(100);
        // The activity must still be running after the events, which the test takes to mean no
        // crash.
        assertTrue(!activity.isFinishing());
    }
}
