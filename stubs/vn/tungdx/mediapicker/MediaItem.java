package vn.tungdx.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vn.tungdx media picker's picked item (the library is not served by the
 * registry; the member names are the ones the project's files call). A media type (1 photo,
 * 2 video) and the item's content Uri; two items are equal when their Uris are.
 */
public class MediaItem implements Parcelable {

    private final int type;
    private final Uri uri;

    public MediaItem(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    /** The media type: 1 photo, 2 video. */
    public int a() {
        return type;
    }

    /** The content Uri. */
    public Uri b() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        Uri other = ((MediaItem) o).uri;
        return uri == null ? other == null : uri.equals(other);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        return "MediaItem(" + type + ", " + uri + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        Uri.writeToParcel(dest, uri);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            int type = source.readInt();
            return new MediaItem(type, Uri.CREATOR.createFromParcel(source));
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
