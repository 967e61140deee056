/*
 * Contract for shadow painters: update receives the params and target bounds, and draw then paints
 * onto a canvas.
 */
package pic.blur.collage.shadow;

import android.graphics.Canvas;

public interface ShadowRenderer {

    /**
     * 更加shadow config文件设置阴影宽度、高度、颜色、透明度以及模糊程度
     */
    //update shadow status
    void update(ShadowParams params, int left, int top, int right, int bottom);

    void draw(Canvas canvas);

}
