package pic.blur.collage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.fenlavo.newpkg.collagelib.ScreenAdapter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import photoeditor.collagemaker.blur.R;
import pic.blur.collage.brush.Tem_BrushActivity;
import pic.blur.collage.view.CollageOperationView;
import pic.blur.collage.widget.frame.FrameViewNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's tools, opened as a user taps them on the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    private ActivityController<EditTemplateCollageActivity> controller;
    private EditTemplateCollageActivity editor;

    private static Uri photo(String name, int color) throws Exception {
        Bitmap bm = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Before
    public void setUp() throws Exception {
        GalleryActivity.selectedUris.clear();
        GalleryActivity.selectedUris.add(photo("a.png", Color.BLUE));
        controller = Robolectric.buildActivity(EditTemplateCollageActivity.class, new Intent()).setup();
        editor = controller.get();
        Screens.settle(null);
    }

    @After
    public void tearDown() {
        GalleryActivity.selectedUris.clear();
    }

    private static void collect(View v, String text, List<View> found) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    /** Taps the bottom bar item that carries this label. */
    private void tapTool(int labelRes) throws Exception {
        List<View> found = new ArrayList<>();
        collect(editor.findViewById(R.id.bottommenu), editor.getString(labelRes), found);
        assertTrue("no bar item " + editor.getString(labelRes), found.size() > 0);
        ((View) found.get(0).getParent()).performClick();
        Screens.settle(null);
    }

    private CollageOperationView collage() {
        return (CollageOperationView) editor.findViewById(R.id.collage_operation);
    }

    private static RecyclerView firstRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
    }

    @Test
    public void aRatioChangesTheCanvasSize() throws Exception {
        tapTool(R.string.bottom_12scale);
        RecyclerView ratios = firstRecycler(editor.findViewById(R.id.secondary_menu));
        assertNotNull(ratios);
        layout(ratios);
        assertEquals(ScreenAdapter.maxWidth, ScreenAdapter.maxHeight, 1f);
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick(); // 4:3
        Screens.settle(null);
        assertEquals(ScreenAdapter.maxWidth * 3f / 4f, ScreenAdapter.maxHeight, 1f);
    }

    @Test
    public void aFrameDrawsOverTheResult() throws Exception {
        Bitmap before = collage().getResultBitmap();
        tapTool(R.string.bottom_3frame);
        FrameViewNew frames = null;
        ViewGroup parent = (ViewGroup) editor.findViewById(R.id.framerparent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof FrameViewNew) {
                frames = (FrameViewNew) parent.getChildAt(i);
            }
        }
        assertNotNull(frames);
        RecyclerView list = firstRecycler(frames);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // frame 52
        Screens.settle(null);
        Bitmap after = collage().getResultBitmap();
        // frame 52's ring is hsl(30,70%,50%) at the edges; the middle stays the photo
        int edge = after.getPixel(1, after.getHeight() / 2);
        assertNotEquals(before.getPixel(1, before.getHeight() / 2), edge);
        assertTrue(Color.red(edge) > 150 && Color.blue(edge) < 100);
        assertEquals(before.getPixel(before.getWidth() / 2, before.getHeight() / 2),
                after.getPixel(after.getWidth() / 2, after.getHeight() / 2));
    }

    @Test
    public void shadowToggles() throws Exception {
        View shadow = null;
        for (int i = 0; i < collage().getChildCount(); i++) {
            if (collage().getChildAt(i).getClass().getSimpleName().equals("ShadowBackgroundView")) {
                shadow = collage().getChildAt(i);
            }
        }
        assertNotNull(shadow);
        int before = shadow.getVisibility();
        tapTool(R.string.bottom_10shadow);
        assertNotEquals(before, shadow.getVisibility());
        tapTool(R.string.bottom_10shadow);
        assertEquals(before, shadow.getVisibility());
    }

    @Test
    public void brushOpensWithTheRenderedCollage() throws Exception {
        tapTool(R.string.bottom_9brush);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Tem_BrushActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1111, started.requestCode);
        assertNotNull(EditTemplateCollageActivity.tempBitmap2);
    }
}
