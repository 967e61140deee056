package pic.blur.collage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * A CursorLoader whose query answers null instead of throwing, so a media store that refuses the
 * query leaves the grid empty rather than ending the app.
 */
public class SuppressExceptionCursorLoader extends CursorLoader {

	public SuppressExceptionCursorLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Cursor loadInBackground() {
		try {
			return super.loadInBackground();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
