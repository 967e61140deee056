/*
 * Callback fired when a DiyItem is pressed, passing the pressed item.
 */
package pic.blur.collage.widget.diyview;

public interface DiyItemSelectListener {
    void onSelect(DiyItem item);
}
