/*
 * Holds two ints fixed at construction; ShareAdapter reads width as a drawable resource id and
 * height as a string resource id.
 */
package pic.blur.collage.widget.adapters;

public class ItemSize {
    private int width;
    private int height;

    public ItemSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
