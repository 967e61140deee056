/*
 * Holds two process-wide static lists, of image Uris and integer ids, used without any instance.
 */
package midatix.github.com.config.gallery;

import android.net.Uri;

import java.util.ArrayList;

public final class GalleryCache {
    public static ArrayList<Uri> uris = new ArrayList<>();
    public static ArrayList<Integer> ids = new ArrayList<>();
}
