package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vn.tungdx media picker's options (the library is not served by the registry;
 * the member names are the ones the project's files call). Which media may be picked (photos,
 * videos), whether more than one may be, and the items already picked. Built with a_2.
 */
public class MediaOptions implements Parcelable {

    private final boolean photos;
    private final boolean videos;
    private final boolean multiple;
    private final ArrayList<MediaItem> selected;

    private MediaOptions(boolean photos, boolean videos, boolean multiple,
                         ArrayList<MediaItem> selected) {
        this.photos = photos;
        this.videos = videos;
        this.multiple = multiple;
        this.selected = selected;
    }

    /** The items already picked (the list itself, so picks can be added to it). */
    public List<MediaItem> a() {
        return selected;
    }

    /** Whether photos may be picked. */
    public boolean f() {
        return photos;
    }

    /** Whether videos may be picked. */
    public boolean g() {
        return videos;
    }

    /** Whether only photos may be picked. */
    public boolean k() {
        return photos && !videos;
    }

    /** Whether both photos and videos may be picked. */
    public boolean l() {
        return photos && videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(photos ? 1 : 0);
        dest.writeInt(videos ? 1 : 0);
        dest.writeInt(multiple ? 1 : 0);
        dest.writeTypedList(selected);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel source) {
            boolean photos = source.readInt() != 0;
            boolean videos = source.readInt() != 0;
            boolean multiple = source.readInt() != 0;
            ArrayList<MediaItem> selected = source.createTypedArrayList(MediaItem.CREATOR);
            return new MediaOptions(photos, videos, multiple, selected);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    /** Builder of MediaOptions. */
    public static class a_2 {
        private boolean photos;
        private boolean videos;
        private boolean multiple;
        private ArrayList<MediaItem> selected = new ArrayList<MediaItem>();

        /** Whether photos may be picked. */
        public a_2 a(boolean canPickPhotos) {
            photos = canPickPhotos;
            return this;
        }

        /** Whether videos may be picked. */
        public a_2 b(boolean canPickVideos) {
            videos = canPickVideos;
            return this;
        }

        /** More than one item may be picked. */
        public a_2 a() {
            multiple = true;
            return this;
        }

        /** The items already picked. */
        public a_2 a(List<MediaItem> items) {
            selected = items == null ? new ArrayList<MediaItem>() : new ArrayList<MediaItem>(items);
            return this;
        }

        public MediaOptions b() {
            return new MediaOptions(photos, videos, multiple, selected);
        }
    }
}
