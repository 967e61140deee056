/*
 * Two file helpers: readFile loads a UTF-8 text file into one string, and getFileFromUri turns a
 * file or content URI into a File by reading the MediaStore DATA column. For a file URI, the
 * decoded path is looked up in the external images table and replaced by the path stored there. A
 * content URI is queried directly, and any other scheme gives null.
 */
package pic.blur.collage.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
	/**
	 * readLine drops line endings, so a file with the lines "a" and "b" returns "ab"; a missing
	 * path returns null instead of throwing.
	 */
	public static String readFile(String filePath) throws IOException {
		File file = new File(filePath);
		StringBuilder build=new StringBuilder();
		if (file.exists()) {
		    InputStreamReader read = new InputStreamReader(
		            new FileInputStream(file),"UTF-8");
		    BufferedReader bufferedReader = new BufferedReader(read);
		    String lineTxt = null;
		    while ((lineTxt = bufferedReader.readLine()) != null) {
		    	build.append(lineTxt);
		    }
		    read.close();
		    bufferedReader.close();
		} else {
		    return null;
		}
		return build.toString();
	}
	public static File getFileFromUri(Uri uri, Context context) {
		String filePath = null;
		File file = null;
		if ("file".equals(uri.getScheme())) {
			filePath = uri.getEncodedPath();
			if (filePath != null) {
				filePath = Uri.decode(filePath);
				ContentResolver cr = context.getContentResolver();
				StringBuffer buff = new StringBuffer();
				// Builds the selection (DATA=?) so that the path is bound as an argument instead
				// of being pasted into the query.
				buff.append("(").append(Media.DATA).append("=?").append(")");
				Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI,
						new String[] { Media._ID, Media.DATA }, buff.toString(),
						new String[] { filePath }, null);
				cur.moveToFirst();
				int i = 0;
				// When several rows match, the last row's id and path win; when none match,
				// filePath keeps the decoded URI path and i stays 0.
				while (cur.isAfterLast() == false) {
					i = cur.getInt(cur.getColumnIndex(Media._ID));
					filePath = cur.getString(cur.getColumnIndex(Media.DATA));
					cur.moveToNext();
				}
				cur.close();
				// The content URI built from the row id is only printed and never returned.
				if (i != 0) {
					Uri u = Uri.parse("content://media/external/images/media/"
							+ i);
					System.out.println("temp uri is :" + u);
				}
			}
			if (filePath != null) {
				file = new File(filePath);
			}
		} else if ("content".equals(uri.getScheme())) {
			String[] proj = { Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null,
					null, null);
			// Only the first row is read; an empty result leaves filePath null, so the method
			// returns null.
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(Media.DATA);
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
			if (filePath != null) {
				file = new File(filePath);
			}
		}
		return file;
	}
}
