package vn.tungdx.mediapicker.b;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

/**
 * Stand-in for the vn.tungdx media picker's cursor helper (the library is not served by the
 * registry; the names are the ones the project's files use): the content Uri of the MediaStore
 * row the cursor is on, a photo (a) or a video (b), from its _ID.
 */
public final class a_2 {

    private a_2() {
    }

    /** Content Uri of the photo row. */
    public static Uri a(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id(cursor));
    }

    /** Content Uri of the video row. */
    public static Uri b(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id(cursor));
    }

    private static long id(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
    }
}
