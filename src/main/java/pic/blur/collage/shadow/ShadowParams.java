/*
 * Holds the alpha, vertical offset and blur for the top and bottom shadow layers. loadFrom copies
 * them from a ShadowConfig, using the context for the offset and blur getters, and each
 * ShadowRenderer's update reads them.
 */
package pic.blur.collage.shadow;

import android.content.Context;

public class ShadowParams {
    public int alphaTop;
    public int alphaBottom;
    public float offsetTop;
    public float offsetBottom;
    public float blurTop;
    public float blurBottom;

    public void loadFrom(Context context, ShadowConfig config) {
        this.alphaTop = config.getAlphaTopShadow();
        this.alphaBottom = config.getAlphaBottomShadow();
        this.offsetTop = config.getOffsetYTopShadowPx(context);
        this.offsetBottom = config.getOffsetYBottomShadowPx(context);
        this.blurTop = config.getBlurTopShadowPx(context);
        this.blurBottom = config.getBlurBottomShadowPx(context);
    }
}
