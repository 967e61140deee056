/*
 * Drives the collage editor's tools as a user taps them on the bottom bar. Each test checks a
 * tool's effect on the rendered result bitmap or on the activity it starts. setUp puts one solid
 * blue photo in GalleryActivity.selectedUris and starts the template editor. Tests that need the
 * single-picture or freestyle editor destroy that controller and call start again with the
 * matching extra. Tools that open another screen are checked through the intent and request code.
 * They are then finished by writing an edited bitmap to BitmapStore and delivering a result. Solid
 * colours let a centre pixel or a pixel count show what was drawn.
 */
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

import org.fenlavo.collagelib.core.ImageLayout;
import org.fenlavo.lib.instatextview.textview.InstaTextView;
import org.fenlavo.lib.storage.BitmapStore;
import org.fenlavo.lib.sticker.model.StickerItem;
import org.fenlavo.newpkg.helper.StickerRegistry;
import org.fenlavo.newpkg.sticker.loader.StickerResource;
import org.fenlavo.lib.resource.ResourceItem;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.isseiaoki.simplecropview.CropImageView;

import photoeditor.collagemaker.blur.R;
import pic.blur.childcollage.activity.StickerForNew;
import pic.blur.collage.application.PicCollageApplication;
import pic.blur.collage.crop.CropActivity;
import pic.blur.collage.crop.CropForOnepicActivity;
import pic.blur.collage.widget.SingEditPicBarView;
import pic.blur.collage.widget.newbgview.BgViewNew;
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

    /**
     * Kept so a test can destroy the first editor before starting another, or drive its lifecycle,
     * as the sticker test does.
     */
    private ActivityController<EditTemplateCollageActivity> controller;
    private EditTemplateCollageActivity editor;

    private static Uri photo(String name, int color) throws Exception {
        return photo(name, color, 120);
    }

    /** A photo of one colour, 120 wide and this high. */
    private static Uri photo(String name, int color, int height) throws Exception {
        // eraseColor fills every pixel, and PNG is lossless, so any pixel of the photo compares
        // exactly with the colour passed in.
        Bitmap bm = Bitmap.createBitmap(120, height, Bitmap.Config.ARGB_8888);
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
        // An empty intent carries neither the one-picture nor the freestyle extra, so the template
        // collage editor starts.
        start(new Intent());
    }

    private void start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(EditTemplateCollageActivity.class, intent).setup();
        editor = controller.get();
        Screens.settle(null);
    }

    /** The single-picture editor with this photo. */
    private void startSinglePicture(Uri uri) throws Exception {
        Intent intent = new Intent();
        // The one-picture flag plus the uri as intent data selects the single-picture editor.
        // Later tests read that photo through getSelectdiysticker().
        intent.putExtra(PicCollageApplication.onePicKey, true);
        intent.setData(uri);
        start(intent);
    }

    /** A tap on the collage's first cell, as its gesture detector reports it: the edit bar opens. */
    private ImageLayout tapFirstCell() throws Exception {
        ImageLayout cell = (ImageLayout) collage().getPuzzle().getImageLayouts().get(0);
        cell.onSingleTapUp();
        Screens.settle(null);
        // Callers fail here, before touching the bar's buttons, if the tap did not open the edit
        // bar.
        assertTrue(((ViewGroup) editor.findViewById(R.id.singleparent)).getChildAt(0) instanceof SingEditPicBarView);
        return cell;
    }

    /** What a tool screen leaves for the editor: the edited photo in the shared file store. */
    private static void storeEdited(int color) {
        // A 60x60 bitmap of one colour, saved under the name the editor reads back when a tool
        // screen returns. Tests then expect this colour at the photo's centre.
        Bitmap bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        BitmapStore.saveBitmapRaw(EditTemplateCollageActivity.ADJUST_IMAGE_FILE_NAME, bm);
    }

    private static int centre(Bitmap bm) {
        // With one photo filling the collage, the centre pixel lies inside that photo.
        return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
    }

    private static int count(Bitmap bm, int color) {
        int n = 0;
        // Samples every second row and column, a quarter of the pixels, so counts compare only
        // between bitmaps of the same size. For example, a 4x4 all-blue bitmap gives 4.
        for (int y = 0; y < bm.getHeight(); y += 2) {
            for (int x = 0; x < bm.getWidth(); x += 2) {
                if (bm.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @After
    public void tearDown() {
        // The selection list is static, so it is emptied after each test as well as in setUp.
        GalleryActivity.selectedUris.clear();
    }

    private static void collect(View v, String text, List<View> found) {
        // Needs the exact label and isShown(), so labels on hidden panels are skipped.
        // contentEquals also accepts styled CharSequence text.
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
        RecyclerView bar = Screens.find(editor.findViewById(R.id.bottommenu), RecyclerView.class);
        // Scrolls at most 30 times by 100 px, about 3000 px, then fails through the assertion
        // below if the label never appeared.
        for (int step = 0; found.isEmpty() && step < 30; step++) {
            // an item past the screen's edge: the bar is scrolled to it
            bar.scrollBy(100, 0);
            Screens.settle(null);
            collect(editor.findViewById(R.id.bottommenu), editor.getString(labelRes), found);
        }
        assertTrue("no bar item " + editor.getString(labelRes), found.size() > 0);
        ((View) found.get(0).getParent()).performClick();
        Screens.settle(null);
    }

    private CollageOperationView collage() {
        return (CollageOperationView) editor.findViewById(R.id.collage_operation);
    }



    @Test
    public void aRatioChangesTheCanvasSize() throws Exception {
        tapTool(R.string.bottom_12scale);
        RecyclerView ratios = Screens.find(editor.findViewById(R.id.secondary_menu), RecyclerView.class);
        assertNotNull(ratios);
        Screens.layout(ratios);
        // Before a ratio is chosen, the canvas limit is square to within 1 px.
        assertEquals(ScreenAdapter.maxWidth, ScreenAdapter.maxHeight, 1f);
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick(); // 4:3
        Screens.settle(null);
        // For example, a max width of 640 must give a max height of 640*3/4 = 480.
        assertEquals(ScreenAdapter.maxWidth * 3f / 4f, ScreenAdapter.maxHeight, 1f);
    }

    @Test
    public void aRatioReshapesTheFreestyleCanvas() throws Exception {
        controller.destroy();
        // Restarts in freestyle mode, where the canvas starts 4:3 tall: 300 wide gives 400 high.
        start(new Intent().putExtra(PicCollageApplication.diyKey, true));
        assertEquals(collage().getWidth() * 4f / 3f, collage().getHeight(), 1f);
        tapTool(R.string.bottom_12scale);
        // In freestyle mode the ratio list is inside scalemenu, not secondary_menu.
        RecyclerView ratios = Screens.find(editor.findViewById(R.id.scalemenu), RecyclerView.class);
        Screens.layout(ratios);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick(); // 1:1
        Screens.settle(null);
        assertEquals(collage().getWidth(), collage().getHeight());
    }

    @Test
    public void aStickerStillMovesAfterAPanelWasClosed() throws Exception {
        controller.destroy();
        startSinglePicture(photo("one.png", Color.BLUE));
        // The frame panel is opened and closed before the drag, so the drag checks that touches
        // still reach the sticker afterwards.
        tapTool(R.string.bottom_3frame);
        editor.findViewById(R.id.finish_bglist).performClick();
        Screens.settle(null);
        // In the single-picture editor the first freestyle sticker is the photo itself.
        StickerItem item = collage().getSurfaceView().getDiyStickers().get(0);
        float[] at = {item.width / 2f, item.height / 2f};
        // The sticker's centre in its own coordinates is mapped through its matrix to the view
        // point where the touch must land.
        item.getTransformMatrix().mapPoints(at);
        int[] drag = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Math.min(i, 1) keeps DOWN at the start and puts both MOVEs and UP at the full offset;
        // event times run 0, 10, 20, 30.
        for (int i = 0; i < drag.length; i++) { // by (20, 12)
            collage().getSurfaceView().dispatchTouchEvent(
                    MotionEvent.obtain(0, i * 10, drag[i], at[0] + Math.min(i, 1) * 20, at[1] + Math.min(i, 1) * 12, 0));
        }
        float[] moved = {item.width / 2f, item.height / 2f};
        item.getTransformMatrix().mapPoints(moved);
        assertEquals(at[0] + 20, moved[0], 1f);
        assertEquals(at[1] + 12, moved[1], 1f);
    }

    @Test
    public void aFrameDrawsOverTheResult() throws Exception {
        Bitmap before = collage().getResultBitmap();
        tapTool(R.string.bottom_3frame);
        FrameViewNew frames = null;
        ViewGroup parent = (ViewGroup) editor.findViewById(R.id.framerparent);
        // If several children are FrameViewNew, the last one found is used.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof FrameViewNew) {
                frames = (FrameViewNew) parent.getChildAt(i);
            }
        }
        assertNotNull(frames);
        RecyclerView list = Screens.find(frames, RecyclerView.class);
        Screens.layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // frame 52
        Screens.settle(null);
        Bitmap after = collage().getResultBitmap();
        // frame 52's ring is hsl(30,70%,50%) at the edges; the middle stays the photo
        int edge = after.getPixel(1, after.getHeight() / 2);
        assertNotEquals(before.getPixel(1, before.getHeight() / 2), edge);
        // x=1 at half height lies on the left edge, where the ring must be reddish and not blue.
        assertTrue(Color.red(edge) > 150 && Color.blue(edge) < 100);
        // The centre pixel must not change, so the frame covers only the edges.
        assertEquals(before.getPixel(before.getWidth() / 2, before.getHeight() / 2),
                after.getPixel(after.getWidth() / 2, after.getHeight() / 2));
    }

    @Test
    public void shadowToggles() throws Exception {
        View shadow = null;
        for (int i = 0; i < collage().getChildCount(); i++) {
            // The view is matched by its simple class name, since its type is not imported here.
            if (collage().getChildAt(i).getClass().getSimpleName().equals("ShadowBackgroundView")) {
                shadow = collage().getChildAt(i);
            }
        }
        assertNotNull(shadow);
        int before = shadow.getVisibility();
        tapTool(R.string.bottom_10shadow);
        // Two taps must change the visibility and then restore it.
        assertNotEquals(before, shadow.getVisibility());
        tapTool(R.string.bottom_10shadow);
        assertEquals(before, shadow.getVisibility());
    }

    @Test
    public void brushOpensWithTheRenderedCollage() throws Exception {
        tapTool(R.string.bottom_9brush);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Tem_BrushActivity.class.getName(), started.intent.getComponent().getClassName());
        // The brush screen is started for a result with request code 1111. The static tempBitmap2
        // must hold the rendered collage before it opens.
        assertEquals(1111, started.requestCode);
        assertNotNull(EditTemplateCollageActivity.tempBitmap2);
    }

    /** Opens the border bar and drags its inner-border thumb to the far end. */
    private void widenBorder() throws Exception {
        tapTool(R.string.bottom_2border);
        View seek = editor.findViewById(R.id.adjust_seek_bar_in);
        assertTrue(seek.isShown());
        // Lays out the whole window at 320x640. Without this the seek bar's width could be 0 and
        // the drag would cover no distance.
        View root = editor.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 640);
        float y = seek.getHeight() / 2f;
        // Drags along the bar's vertical middle from x=1 to width-1, pushing the inner border to
        // its maximum.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, seek.getWidth() - 1, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, seek.getWidth() - 1, y, 0));
        Screens.settle(null);
    }

    @Test
    public void theBorderBarWidensTheGapsBetweenPhotos() throws Exception {
        controller.destroy();
        // A second, green photo gives the template a boundary between two photos where the gap can
        // widen.
        GalleryActivity.selectedUris.add(photo("b.png", Color.GREEN));
        start(new Intent());
        Bitmap before = collage().getResultBitmap();
        int photoPixels = count(before, Color.BLUE) + count(before, Color.GREEN);
        widenBorder();
        Bitmap after = collage().getResultBitmap();
        int photoPixelsAfter = count(after, Color.BLUE) + count(after, Color.GREEN);
        // The wider gap must remove more than 5% of the sampled photo pixels. For example, 10000
        // before needs fewer than 9500 after. The message includes both counts.
        assertTrue(before + " " + photoPixels + " -> " + photoPixelsAfter, photoPixelsAfter < photoPixels * 0.95);
        // the gap runs between the two photos: the middle column is neither photo
        int middle = after.getPixel(after.getWidth() / 2, after.getHeight() / 2);
        assertTrue(middle != Color.BLUE && middle != Color.GREEN);
    }

    private BgViewNew openBackgrounds() throws Exception {
        tapTool(R.string.bottom_4background);
        // The first BgViewNew child of bottomparents is the background panel.
        ViewGroup parent = (ViewGroup) editor.findViewById(R.id.bottomparents);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BgViewNew) {
                return (BgViewNew) parent.getChildAt(i);
            }
        }
        throw new AssertionError("no background panel");
    }

    /** Shows page (strip index) of the background panel and taps item of its list. */
    private void pickBackground(BgViewNew panel, int page, int item) throws Exception {
        RecyclerView strip = Screens.find(panel, RecyclerView.class);
        Screens.layout(strip);
        // The first RecyclerView in the panel is the page strip; tapping its position page
        // switches the pager.
        strip.findViewHolderForAdapterPosition(page).itemView.performClick();
        Screens.settle(null);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) panel.findViewById(R.id.mypager);
        // Reads the adapter's private pages array by reflection to get the page view at that
        // index.
        java.lang.reflect.Field pages = pager.getAdapter().getClass().getDeclaredField("pages");
        pages.setAccessible(true);
        View shown = ((View[]) pages.get(pager.getAdapter()))[page];
        RecyclerView list = Screens.find(shown, RecyclerView.class);
        Screens.layout(list);
        Screens.settle(null);
        // Laid out again after settling, so items added in the meantime have view holders before
        // findViewHolderForAdapterPosition.
        Screens.layout(list);
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
        Screens.settle(null);
    }

    @Test
    public void aBackgroundColourImageAndBlurShowBehindThePhotos() throws Exception {
        widenBorder(); // so the background shows around the photo
        BgViewNew panel = openBackgrounds();
        Bitmap first = collage().getResultBitmap();
        // Pixel (1,1) lies in the widened border, where the background shows.
        int corner = first.getPixel(1, 1);
        pickBackground(panel, 1, 3); // a colour
        int colour = collage().getResultBitmap().getPixel(1, 1);
        assertNotEquals(corner, colour);
        pickBackground(panel, 2, 0); // a gradient image
        int image = collage().getResultBitmap().getPixel(1, 1);
        assertNotEquals(colour, image);
        pickBackground(panel, 0, 1); // a blur of the user's own photo (blue)
        int blur = collage().getResultBitmap().getPixel(1, 1);
        // A blur of the solid blue photo must stay bluish: blue above 150 and red below 80. The
        // hex string labels a failure.
        assertTrue(Integer.toHexString(blur), Color.blue(blur) > 150 && Color.red(blur) < 80);
        // The photo itself must remain pure blue at the centre.
        assertEquals(Color.BLUE, centre(collage().getResultBitmap()));
    }

    @Test
    public void cropOpensWithThePhotoAndTheEditorShowsTheCrop() throws Exception {
        ImageLayout cell = tapFirstCell();
        editor.findViewById(R.id.btn_crop).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        // Crop is started for a result with request code 114. The static tempBitmap must hold the
        // cell's blue photo when it opens.
        assertEquals(114, started.requestCode);
        assertEquals(Color.BLUE, centre(EditTemplateCollageActivity.tempBitmap));
        storeEdited(Color.RED);
        CropImageView.a = new android.graphics.Rect(0, 0, 60, 60);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Screens.settle(null);
        // After the result both the cell's own bitmap and the rendered collage show the stored
        // red.
        assertEquals(Color.RED, centre(cell.getmBitmap()));
        assertEquals(Color.RED, centre(collage().getResultBitmap()));
    }

    @Test
    public void adjustOpensWithThePhotoAndTheEditorShowsTheResult() throws Exception {
        ImageLayout cell = tapFirstCell();
        editor.findViewById(R.id.btn_adjust).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AdjustActivity.class.getName(), started.intent.getComponent().getClassName());
        // Adjust uses request code 113. The stored yellow must then appear at the collage centre.
        assertEquals(113, started.requestCode);
        assertEquals(Color.BLUE, centre(EditTemplateCollageActivity.tempBitmap));
        storeEdited(Color.YELLOW);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Screens.settle(null);
        assertEquals(Color.YELLOW, centre(collage().getResultBitmap()));
    }

    @Test
    public void replaceAsksTheGalleryForOnePhotoAndPutsItInTheCell() throws Exception {
        tapFirstCell();
        editor.findViewById(R.id.btn_replace).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        // The gallery is asked for at most one photo.
        assertEquals(1, started.intent.getIntExtra("max_select_pic_key", 0));
        // The chosen photo's uri string returns in select_single_result_key.
        Intent picked = new Intent().putExtra("select_single_result_key", photo("red.png", Color.RED).toString());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, picked);
        // Waits until the rendered centre turns red before the assertion.
        Screens.settle(() -> centre(collage().getResultBitmap()) == Color.RED);
        assertEquals(Color.RED, centre(collage().getResultBitmap()));
    }

    @Test
    public void clipOpensTheDiyScreenAndPlacesItsCutOut() throws Exception {
        tapTool(R.string.bottom_7clip);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(NewDiystickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The clip screen is started for a result with request code 0.
        assertEquals(0, started.requestCode);
        int before = collage().getSurfaceView().getStickers().size();
        ArrayList<String> names = new ArrayList<>();
        // The file path of the file uri, handed back in the "data" list as the screen's cut-out.
        names.add(new File(photo("cut.png", Color.MAGENTA).getPath()).getPath());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", names));
        Screens.settle(null);
        // The cut-out must add exactly one sticker and put magenta pixels into the result.
        assertEquals(before + 1, collage().getSurfaceView().getStickers().size());
        assertTrue(count(collage().getResultBitmap(), Color.MAGENTA) > 0);
    }

    @Test
    public void textAddedThroughTheFontToolShowsInTheResult() throws Exception {
        Bitmap before = collage().getResultBitmap();
        tapTool(R.string.bottom_6font);
        InstaTextView text = null;
        // The text tool's view is looked for among the children of the filter library's
        // root_layout.
        ViewGroup root = (ViewGroup) editor.findViewById(org.filterlib.R.id.root_layout);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof InstaTextView) {
                text = (InstaTextView) root.getChildAt(i);
            }
        }
        assertNotNull(text);
        ((TextView) text.findViewById(R.id.editText1)).setText("HELLO");
        text.findViewById(R.id.bottom_finish).performClick();
        Screens.settle(null);
        // Typing and finishing must leave exactly one sticker, the text.
        assertEquals(1, collage().getSurfaceView().getStickers().size());
        Bitmap after = collage().getResultBitmap();
        int changed = 0;
        // Compares every second pixel. The threshold of 20 changed samples shows the text was
        // drawn into the result.
        for (int y = 0; y < after.getHeight(); y += 2) {
            for (int x = 0; x < after.getWidth(); x += 2) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) {
                    changed++;
                }
            }
        }
        assertTrue("text pixels " + changed, changed > 20);
    }

    @Test
    public void stickerOpensThePickerAndPlacesThePicksOnReturn() throws Exception {
        controller.destroy();
        startSinglePicture(photo("one.png", Color.BLUE));
        tapTool(R.string.bottom_5sticker);
        // The sticker picker is started without a request code, so the picks come back through
        // static StickerRegistry fields rather than a result intent.
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerForNew.class.getName(), started.getComponent().getClassName());
        int before = collage().getSurfaceView().getStickers().size();
        // what the picker leaves when the user confirms one sticker
        StickerResource pick = new StickerResource();
        pick.setContext(editor.getApplicationContext());
        pick.setName("stickers/emoji/1.webp");
        pick.setImageFileName("stickers/emoji/1.webp");
        pick.setImageType(ResourceItem.LocationType.ASSERT);
        pick.setIconFileName("stickers/emoji/1.webp");
        pick.setIconType(ResourceItem.LocationType.ASSERT);
        StickerRegistry.recentStickerKeys = new ArrayList<>();
        StickerRegistry.recentStickerKeys.add("1");
        StickerRegistry.stickerMap = new java.util.HashMap<>();
        StickerRegistry.stickerMap.put("1", pick);
        // A full pause, stop, restart, start and resume, as when the user returns from the picker,
        // is where the editor picks up the registry.
        controller.pause().stop().restart().start().resume();
        Screens.settle(null);
        assertEquals(before + 1, collage().getSurfaceView().getStickers().size());
    }

    @Test
    public void singlePictureMirrorTurnsThePhoto() throws Exception {
        controller.destroy();
        Bitmap bm = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        // A default Paint draws opaque black, so x 0 to 30 of the 120 px photo becomes a black
        // strip.
        new android.graphics.Canvas(bm).drawRect(0, 0, 30, 120, new android.graphics.Paint());
        File file = new File(Environment.getExternalStorageDirectory(), "half.png");
        FileOutputStream out = new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        startSinglePicture(Uri.fromFile(file));
        Bitmap photo = collage().getSelectdiysticker().getBitmap();
        int left = photo.getPixel(2, photo.getHeight() / 2);
        tapTool(R.string.singlebar_3mirror);
        Bitmap mirrored = collage().getSelectdiysticker().getBitmap();
        // x=2 mirrors to 120-1-2 = 117, which is width-3, so the black must reappear there.
        assertEquals(left, mirrored.getPixel(mirrored.getWidth() - 3, mirrored.getHeight() / 2));
        assertNotEquals(left, mirrored.getPixel(2, mirrored.getHeight() / 2));
    }

    @Test
    public void makeupOpensWithThePhotoAndTheEditorShowsTheResult() throws Exception {
        controller.destroy();
        startSinglePicture(photo("one.png", Color.BLUE));
        tapTool(R.string.bottom_13makeup);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AddStickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // Makeup uses request code 234. The single-picture editor then shows the stored red in its
        // sticker's bitmap.
        assertEquals(234, started.requestCode);
        assertEquals(Color.BLUE, centre(EditTemplateCollageActivity.tempBitmap));
        storeEdited(Color.RED);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Screens.settle(null);
        assertEquals(Color.RED, centre(collage().getSelectdiysticker().getBitmap()));
    }

    @Test
    public void aSinglePictureCropAtOneToOneGivesASquareOfThePhoto() throws Exception {
        controller.destroy();
        // A 120x180 photo, so a square crop must cut its height.
        startSinglePicture(photo("tall.png", Color.BLUE, 180));
        tapTool(R.string.singlebar_12crop);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(114, started.requestCode);
        // The real crop activity runs with the started intent instead of faking its result.
        Activity crop = Robolectric.buildActivity(CropForOnepicActivity.class, started.intent).setup().get();
        RecyclerView ratios = Screens.find(crop.findViewById(R.id.recparent), RecyclerView.class);
        Screens.layout(ratios);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick(); // 1:1
        // Confirming the crop runs before the editor receives RESULT_OK below.
        crop.findViewById(R.id.btn_crop_enter).performClick();
        Screens.settle(null);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Screens.settle(null);
        Bitmap photo = collage().getSelectdiysticker().getBitmap();
        // The photo must come back square and blue at a corner and at the centre, so the crop
        // stayed inside the photo.
        assertEquals(photo.getWidth(), photo.getHeight());
        assertEquals(Color.BLUE, photo.getPixel(1, 1));
        assertEquals(Color.BLUE, centre(photo));
    }
}
