package vn.tungdx.mediapicker;

import java.util.List;

/**
 * Stand-in for the vn.tungdx media picker's selection listener (the library is not served by the
 * registry; the names are the ones the project's files use): a(list) with the items just picked,
 * e() when nothing is picked any more.
 */
public interface b_2 {
    void a(List<MediaItem> items);

    void e();
}
