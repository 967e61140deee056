/*
 * Builds the canvas's ImageTransformPanel and connects its transform callback, so that rotation
 * and translation amounts become Matrix objects applied to the panel's selected item. After that,
 * the panel is marked as transformed and the view is redrawn. A translation also notifies the
 * optional OnTranslateListener given through setShowMask. getImageTransformPanel returns null
 * until createImageTransformPanel has run.
 */
package org.fenlavo.lib.sticker.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import org.fenlavo.lib.sticker.core.ImageTransformPanel;

public class MyStickerCanvasView extends StickerCanvasView {

    private ImageTransformPanel imageTransformPanel;

    /**
     * Called after each translation but not after a rotation alone, so a pure rotation never
     * reaches this listener.
     */
    private OnTranslateListener showMaskListener;

    public interface OnTranslateListener {
        public void onTranslate();
    }

    public MyStickerCanvasView(Context context) {
        this(context, null);
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ImageTransformPanel createImageTransformPanel() {
        // The panel is stored in the field before the listener is registered because the callback
        // reads the selected item through this field.
        imageTransformPanel = new ImageTransformPanel(getContext());
        imageTransformPanel.init(getContext());

        imageTransformPanel.setOnTransformListener(new ImageTransformPanel.OnTransformListener() {
            // rx is a rotation angle, ry and rz a translation
            @Override
            public void onTransform(float rx, float ry, float rz) {
                // Nothing is changed, flagged or redrawn when rx, ry and rz are all zero. A
                // translation is applied only when ry or rz is nonzero.
                if (rx != 0f || ry != 0 || rz != 0) {
                    if (rx != 0f) {
                        // Each rotation gets a fresh matrix, so it applies only this call's angle
                        // about the origin; for example, rx = 90 rotates the selected item by 90
                        // degrees and adds nothing from earlier calls.
                        Matrix transform = new Matrix();
                        transform.postRotate(rx);
                        imageTransformPanel.getSelected().applyRotation(transform);
                    }
                    if (ry != 0 || rz != 0) {
                        Matrix transform = new Matrix();
                        // For example, ry = 5 and rz = -3 move the selected item 5 pixels right
                        // and 3 pixels up, since screen y grows downward.
                        transform.postTranslate(ry, rz);
                        imageTransformPanel.getSelected().applyTranslation(transform);

                        if (showMaskListener != null) {
                            showMaskListener.onTranslate();
                        }
                    }

                    imageTransformPanel.setTransformed(true);
                    MyStickerCanvasView.this.invalidate();
                }
            }
        });
        return imageTransformPanel;
    }

    public void setShowMask(OnTranslateListener showMaskListener) {
        this.showMaskListener = showMaskListener;
    }

    public ImageTransformPanel getImageTransformPanel() {
        return imageTransformPanel;
    }
}
