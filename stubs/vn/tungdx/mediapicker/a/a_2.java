package vn.tungdx.mediapicker.a;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Stand-in for the vn.tungdx media picker's thumbnail loader (the library is not served by the
 * registry; the names are the ones the project's files use): a(uri, view) shows the image at the
 * Uri in the view, decoded at a reduced size near the view's (256 px before it is laid out); an
 * image that can't be read leaves the view empty.
 */
public class a_2 {

    private static final int DEFAULT_SIZE = 256;

    public void a(Uri uri, ImageView view) {
        if (uri == null) {
            view.setImageDrawable(null);
            return;
        }
        ContentResolver resolver = view.getContext().getContentResolver();
        int target = Math.max(view.getWidth(), view.getHeight());
        if (target <= 0) {
            target = DEFAULT_SIZE;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(resolver, uri, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= target && bounds.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        view.setImageBitmap(decode(resolver, uri, options));
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
