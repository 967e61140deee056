package vn.tungdx.mediapicker;

/**
 * Stand-in for the vn.tungdx media picker's single-item listener (the library is not served by
 * the registry; the names are the ones the project's files use): told about one media item.
 */
public interface a_2 {
    void a(MediaItem mediaItem);
}
