/*
 * Callback pair for reacting when something is shown or hidden.
 */
package pic.blur.collage.view;

public interface ShowHideListener {
    void onShow();
    void onHide();
}
