/*
 * Checks the long picture view, which stacks photos vertically at the view's width. Three photos
 * must give a height equal to the sum of their heights scaled to that width. Spacing must add
 * white margins, and adding a photo whose EXIF orientation is rotate 90 must grow the height by
 * its upright height. The nested Photos provider serves PNG files from the cache directory, named
 * by the uri's last segment. load waits on the main looper until the view's listener reports every
 * uri loaded, and render draws the view at its layout-param size.
 */
package pic.blur.collage.view.LongpicView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photoeditor.collagemaker.blur.R;

@RunWith(RobolectricTestRunner.class)
public class LongPicViewTest {
    /**
     * The uris built by photo and the provider registered in each test must share this authority,
     * or the view cannot resolve the photos.
     */
    private static final String AUTHORITY = "longpic.test.photos";

    /** The device's part: photos as files, served by content Uri with their data column. */
    public static class Photos extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".png");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Whatever the projection, selection or sort, the cursor returns one row holding the
            // file's path in the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The file is opened read-only. If it is missing or cannot be opened, the
                // exception is swallowed and null is returned instead.
                return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                return null;
            }
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Uri photo(Activity activity, String name, int w, int h, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // The file name matches the provider's lookup. The stream is closed before loading, so the
        // PNG on disk is complete.
        FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    private static LongPicView load(Activity activity, ArrayList<Uri> uris) throws Exception {
        LongPicView view = (LongPicView) activity.findViewById(R.id.longpic);
        // A one-element array lets the anonymous listener set the flag, since the local variable
        // it captures must be effectively final.
        final boolean[] loaded = {false};
        view.setLoad(new LongPicView.LoadListener() {
            @Override
            public void onAllLoaded() {
                loaded[0] = true;
            }
        });
        view.setUriList(uris);
        // The loop polls up to 300 times, 10 ms apart, about three seconds. If the listener never
        // fires, the assertTrue below fails the test.
        for (int i = 0; i < 300 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);
        return view;
    }

    private static Bitmap render(View view) {
        // The view's layout-param width and height are read as its drawn size, so render must come
        // after loading has set them.
        int w = view.getLayoutParams().width;
        int h = view.getLayoutParams().height;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void threePhotosStackIntoOneTallPicture() throws Exception {
        Robolectric.setupContentProvider(Photos.class, AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.pcb_activity_longpic);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo(activity, "red", 100, 50, Color.RED));
        uris.add(photo(activity, "green", 100, 100, Color.GREEN));
        uris.add(photo(activity, "blue", 50, 100, Color.BLUE));

        LongPicView view = load(activity, uris);
        assertEquals(3, view.getBitmaps().size());
        int w = view.getLayoutParams().width;
        // Each photo is scaled to the width w, keeping its aspect ratio: 100x50 becomes w/2 tall,
        // 100x100 becomes w, and 50x100 becomes 2w. For w = 1080 that gives 540 + 1080 + 2160 =
        // 3780.
        float red = w / 2f, green = w, blue = w * 2f;
        assertEquals((int) (red + green + blue), view.getLayoutParams().height);

        Bitmap picture = render(view);
        // Each sample is taken at the vertical middle of its photo's band, away from the
        // boundaries with its neighbours.
        assertEquals(Color.RED, picture.getPixel(w / 2, (int) (red / 2)));
        assertEquals(Color.GREEN, picture.getPixel(w / 2, (int) (red + green / 2)));
        assertEquals(Color.BLUE, picture.getPixel(w / 2, (int) (red + green + blue / 2)));
    }

    @Test
    public void spacingAddsWhiteMarginsAroundEachPhoto() throws Exception {
        Robolectric.setupContentProvider(Photos.class, AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.pcb_activity_longpic);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo(activity, "red", 120, 120, Color.RED));
        uris.add(photo(activity, "blue", 120, 120, Color.BLUE));

        LongPicView view = load(activity, uris);
        int w = view.getLayoutParams().width;
        // Spacing is toggled after loading. The expected margin is w/120 on every side, with three
        // margins stacked vertically: top, between the photos and bottom. For w = 1080 the margin
        // is 9, each square is 1062 wide and tall, and the height is 2 * 1062 + 27 = 2151.
        view.toggleSpaced();
        float margin = w / 120f;
        float side = w - 2 * margin;
        assertEquals((int) (2 * side + 3 * margin), view.getLayoutParams().height);

        Bitmap picture = render(view);
        // The top row and left column fall inside the margins and must be white.
        assertEquals(Color.WHITE, picture.getPixel(w / 2, 0));
        assertEquals(Color.WHITE, picture.getPixel(0, w / 2));
        assertEquals(Color.RED, picture.getPixel(w / 2, (int) (margin + side / 2)));
        assertEquals(Color.BLUE, picture.getPixel(w / 2, (int) (2 * margin + side * 1.5f)));
    }

    @Test
    public void anAddedPhotoTakenSidewaysGrowsThePictureByItsUprightHeight() throws Exception {
        Robolectric.setupContentProvider(Photos.class, AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.pcb_activity_longpic);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(photo(activity, "red", 100, 100, Color.RED));
        LongPicView view = load(activity, uris);
        int w = view.getLayoutParams().width;
        int before = view.getLayoutParams().height;

        // stored 100x50, shown upright as 50x100 by its EXIF orientation
        Bitmap stored = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        stored.eraseColor(Color.BLUE);
        File file = new File(activity.getCacheDir(), "sideways.png");
        FileOutputStream out = new FileOutputStream(file);
        // The image is encoded as JPEG despite the .png name, since EXIF attributes are written
        // into a JPEG file. The provider still finds it by the name sideways.
        stored.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        view.addImage(Uri.parse("content://" + AUTHORITY + "/sideways"));
        // A 50x100 upright photo at width w is 2w tall. The height is asserted right after
        // addImage with no looper wait, so it must be updated before addImage returns.
        assertEquals(before + w * 2, view.getLayoutParams().height);
    }
}
