package pic.blur.collage.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part in runs and tests: a small media store for the "media" authority, holding
 * photos written as files on the (temporary) external storage. Its image rows live in an
 * in-memory SQLite table, so the app's own selections and sort orders run as on a device.
 */
public class DeviceMedia extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the provider and returns it, with no photos yet. */
    public static DeviceMedia install() {
        // The authority is set to MediaStore's, so "media" Uris resolve to this provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        return Robolectric.buildContentProvider(DeviceMedia.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the rows last only as long as this provider.
        db = SQLiteDatabase.create(null);
        // The column names are MediaStore's, so the app's projections, selections and sort orders
        // work against this table unchanged.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " width INTEGER, height INTEGER, date_added INTEGER, mime_type TEXT, datetaken INTEGER)");
        return true;
    }

    /**
     * Writes a photo (a PNG of coloured noise, side x side pixels) at the path under external
     * storage and adds its row; returns the row's content Uri. A 240 px side gives about 160 kB,
     * above the picker's 100 kB folder threshold.
     */
    public Uri addPhoto(String relativePath, int side, int color, long dateAdded) throws IOException {
        return addPhoto(relativePath, side, side, color, dateAdded);
    }

    /** The same for a width x height photo. */
    public Uri addPhoto(String relativePath, int width, int height, int color, long dateAdded) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeding with the path's hash makes the same path give the same noise, and so the same
        // PNG size, on every run.
        Random random = new Random(relativePath.hashCode());
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The same offset, from -32 to 31, goes to all three channels, and clamp keeps each
            // within 0..255. The noise keeps PNG from shrinking the file: a 240 px side gives the
            // roughly 160 kB named above.
            int n = random.nextInt(64) - 32;
            pixels[i] = Color.rgb(clamp(Color.red(color) + n), clamp(Color.green(color) + n), clamp(Color.blue(color) + n));
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        // The length is read after the stream is closed, so _size is the size of the whole written
        // file.
        values.put("_size", file.length());
        values.put("width", width);
        values.put("height", height);
        values.put("date_added", dateAdded);
        values.put("mime_type", "image/png");
        // With AUTOINCREMENT, ids are not reused after a delete, so an old Uri never names a new
        // photo.
        long id = db.insert("images", null, values);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // Streams are served straight from the file: under Robolectric on Java 17, closing a
        // ParcelFileDescriptor from openFile fails (java.io is not open to it).
        final File photo = file;
        // Reads of this Uri go to a fresh FileInputStream each time, bypassing openFile.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static boolean isImages(Uri uri) {
        List<String> seg = uri.getPathSegments();
        // This matches paths like /external/images/media, where segment 1 is "images" and segment
        // 2 is "media". A fourth segment is a row id.
        return seg.size() >= 3 && "images".equals(seg.get(1)) && "media".equals(seg.get(2));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isImages(uri)) {
            return null;
        }
        // For a single-row Uri, the caller's selection is replaced by that row's id.
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = isImages(uri) && uri.getPathSegments().size() > 3
                ? db.query("images", new String[] { "_data" }, "_id=?", new String[] { uri.getLastPathSegment() }, null, null, null)
                : null;
        try {
            if (c == null || !c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The path is read before finally closes the cursor.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return isImages(uri) ? "image/png" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isImages(uri)) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only single-row Uris delete. A table-wide Uri removes nothing and returns 0.
        if (!isImages(uri) || uri.getPathSegments().size() <= 3) {
            return 0;
        }
        return db.delete("images", "_id=?", new String[] { uri.getLastPathSegment() });
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing and always report 0 rows.
        return 0;
    }

}
