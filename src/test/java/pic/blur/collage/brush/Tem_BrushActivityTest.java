/*
 * Drives the brush screen with synthetic touch strokes and checks what it hands back through
 * static fields on the brush and editor classes. setUp loads both classes by name and skips the
 * test through assumeTrue if either lookup fails. It then seeds the editor's tempBitmap2 with a
 * gray 200x300 source, clears resultBitmap and starts the activity; tearDown clears both fields
 * again. The tests cover confirming a painted stroke, undoing before confirming, and drawing after
 * an undo.
 */
package pic.blur.collage.brush;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.fenlavo.brushcanvas.DissolveBrushView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import photoeditor.collagemaker.blur.R;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brush screen reads its source from the editor (EditTemplateCollageActivity.tempBitmap2) and
 * is built only once the editor compiles; until then these tests are skipped. The two are reached
 * by name so this file compiles either way.
 */
@RunWith(RobolectricTestRunner.class)
public class Tem_BrushActivityTest {

    private static final String BRUSH = "pic.blur.collage.brush.Tem_BrushActivity";
    private static final String EDITOR = "pic.blur.collage.activity.EditTemplateCollageActivity";

    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private DissolveBrushView brushView;

    /**
     * field and setField reach only public static fields: getField finds public members, and the
     * null target makes the access static.
     */
    private static Object field(String className, String name) throws Exception {
        return Class.forName(className).getField(name).get(null);
    }

    private static void setField(String className, String name, Object value) throws Exception {
        Class.forName(className).getField(name).set(null, value);
    }

    @SuppressWarnings("unchecked")
    @Before
    public void setUp() throws Exception {
        Class<? extends Activity> brushClass;
        try {
            brushClass = (Class<? extends Activity>) Class.forName(BRUSH);
            Class.forName(EDITOR);
        } catch (ClassNotFoundException e) {
            brushClass = null;
        }
        // assumeTrue marks the test skipped, not failed, when either class lookup failed.
        assumeTrue(brushClass != null);
        Bitmap source = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GRAY);
        // The source is set before the activity is built, because setup runs the activity's create
        // and start.
        setField(EDITOR, "tempBitmap2", source);
        setField(BRUSH, "resultBitmap", null);
        controller = Robolectric.buildActivity(brushClass).setup();
        activity = controller.get();
        // The canvas is sized to the source 500 ms after the first start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        brushView = (DissolveBrushView) activity.findViewById(R.id.dissolve_brush);
    }

    @After
    public void tearDown() throws Exception {
        if (activity != null) {
            setField(BRUSH, "resultBitmap", null);
            setField(EDITOR, "tempBitmap2", null);
        }
    }

    private void stroke(float... xy) {
        long t = SystemClock.uptimeMillis();
        // xy holds x,y pairs and last is the index of the final pair. The first pair sends DOWN,
        // the final sends UP and any pairs between send MOVE; event times step by i. For
        // (30,60,90,60,90,60), last is 4: DOWN at 30,60 at t, MOVE to 90,60 at t+2, UP at 90,60 at
        // t+4. A single pair sends DOWN only.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            brushView.dispatchTouchEvent(e);
            // Recycling returns the event to the pool once the view has handled it.
            e.recycle();
        }
    }

    private void pickBrush(int position) {
        RecyclerView rec = (RecyclerView) activity.findViewById(R.id.myrec2);
        // Relies on setup having laid out the brush list, since findViewHolderForAdapterPosition
        // returns null for a position without a holder.
        rec.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void paintedStrokeIsHandedBackWithItsColour() throws Exception {
        // The canvas takes the source's 2:3 shape.
        assertEquals(brushView.getWidth() * 3, brushView.getHeight() * 2, 3);
        pickBrush(2); // #ff3e81, after white and black
        // The stroke runs along y=60 from x=30 to 120, so x=75 is near its middle. The final pair
        // repeats (120,60) so that UP lands where the last move ended.
        stroke(30, 60, 60, 60, 90, 60, 120, 60, 120, 60);
        activity.findViewById(R.id.btn_sure).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        float topx = data.getFloatExtra("topx", -1);
        float topy = data.getFloatExtra("topy", -1);
        assertEquals(brushView.getWidth(), data.getFloatExtra("allx", -1), 0.01f);
        Bitmap result = (Bitmap) field(BRUSH, "resultBitmap");
        assertNotNull(result);
        // The layer is cropped around the stroke: the stroke's middle keeps its colour, a
        // corner of the crop stays clear.
        assertTrue(topx > 0 && topy > 0);
        // Subtracts the crop origin to turn the screen point (75,60) into layer coordinates; with
        // topx 20 and topy 40, it reads pixel (55,20).
        assertEquals(Color.parseColor("#ff3e81"), result.getPixel((int) (75 - topx), (int) (60 - topy)));
        assertEquals(0, Color.alpha(result.getPixel(0, result.getHeight() - 1)));
        assertTrue(activity.isFinishing());
        // Confirming also clears the editor's shared source, independently of tearDown.
        assertNull(field(EDITOR, "tempBitmap2"));
    }

    @Test
    public void undoneStrokeLeavesNothingToHandBack() throws Exception {
        stroke(30, 60, 90, 60, 90, 60);
        View undo = activity.findViewById(R.id.btn_back);
        assertTrue(undo.isClickable());
        undo.performClick();
        assertTrue(brushView.isEmpty());
        // Redo is now possible, and undo is not.
        assertTrue(activity.findViewById(R.id.btn_go).isClickable());
        assertTrue(!undo.isClickable());

        activity.findViewById(R.id.btn_sure).performClick();
        // With the only stroke undone, confirm gives RESULT_CANCELED and leaves resultBitmap at
        // the null setUp gave it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(field(BRUSH, "resultBitmap"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newStrokeAfterUndoLeavesNothingToRedo() throws Exception {
        stroke(30, 60, 90, 60, 90, 60);
        activity.findViewById(R.id.btn_back).performClick();
        stroke(30, 150, 90, 150, 90, 150);
        // The undone stroke is dropped once a new one is drawn, so redo cannot bring it back.
        View redo = activity.findViewById(R.id.btn_go);
        assertTrue(!redo.isClickable());
        redo.performClick();
        // Only the new stroke remains; the redo click does not bring the undone one back.
        assertEquals(1, brushView.getBrush().size());
    }
}
