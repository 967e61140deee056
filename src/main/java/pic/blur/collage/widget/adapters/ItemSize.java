package pic.blur.collage.widget.adapters;

/**
 * Used by the share list as a pair of resource ids.
 */
public class ItemSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
