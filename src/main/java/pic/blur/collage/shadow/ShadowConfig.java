/*
 * Holds fixed shadow parameters for each depth, with Depth3 as the only constant. Alphas are
 * returned as stored. The four dp lengths are turned into pixels by DensityUtil.dip2px on every
 * getter call, so the result follows the density of the context passed in.
 */
package pic.blur.collage.shadow;

import android.content.Context;

import org.fenlavo.lib.util.DensityUtil;

/**
 * Shadow depths: a soft wide top shadow and a tighter bottom shadow. Alphas are 0 to 255, offsets
 * and blurs are kept in dp and turned into pixels for a given context.
 */
public enum ShadowConfig {
    /**
     * Arguments in constructor order: top alpha 48, bottom alpha 58, top offset 10 dp, bottom
     * offset 6 dp, top blur 10 dp, bottom blur 3 dp.
     */
    Depth3(48, 58, 10f, 6f, 10f, 3f);

    private final int alphaTopShadow;
    private final int alphaBottomShadow;
    private final float offsetYTopShadowDp;
    private final float offsetYBottomShadowDp;
    private final float blurTopShadowDp;
    private final float blurBottomShadowDp;

    ShadowConfig(int alphaTopShadow, int alphaBottomShadow, float offsetYTopShadowDp, float offsetYBottomShadowDp,
                 float blurTopShadowDp, float blurBottomShadowDp) {
        this.alphaTopShadow = alphaTopShadow;
        this.alphaBottomShadow = alphaBottomShadow;
        this.offsetYTopShadowDp = offsetYTopShadowDp;
        this.offsetYBottomShadowDp = offsetYBottomShadowDp;
        this.blurTopShadowDp = blurTopShadowDp;
        this.blurBottomShadowDp = blurBottomShadowDp;
    }

    public int getAlphaTopShadow() {
        return alphaTopShadow;
    }

    public int getAlphaBottomShadow() {
        return alphaBottomShadow;
    }

    /**
     * Not cached, so the same dp value gives more pixels on a denser screen; the value is whole
     * pixels, since dip2px is assigned to int in RecItemDecoration.
     */
    public float getOffsetYTopShadowPx(Context context) {
        return DensityUtil.dip2px(context, offsetYTopShadowDp);
    }

    public float getOffsetYBottomShadowPx(Context context) {
        return DensityUtil.dip2px(context, offsetYBottomShadowDp);
    }

    public float getBlurTopShadowPx(Context context) {
        return DensityUtil.dip2px(context, blurTopShadowDp);
    }

    public float getBlurBottomShadowPx(Context context) {
        return DensityUtil.dip2px(context, blurBottomShadowDp);
    }
}
