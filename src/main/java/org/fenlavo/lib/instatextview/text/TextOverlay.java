/*
 * Keeps a list of drawable decorations placed around the text of a TextLayout, such as an image
 * behind it, small images beside it, and bands above and below it. Each element works out its own
 * box in text coordinates in updateBounds, and the overlay joins those boxes into one bounding
 * rectangle. draw then paints every element shifted by the given offset. updateBounds has to run
 * before draw, because draw uses the boxes it leaves behind. Alpha set on the overlay is passed to
 * every element, and clear recycles their drawables.
 */
package org.fenlavo.lib.instatextview.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenlavo.lib.util.DensityUtil;

public class TextOverlay {
    /**
     * Union of all element boxes from the last updateBounds call; (0,0,0,0) when the list is
     * empty.
     */
    private Rect bounds = new Rect();
    private ArrayList<BaseElement> elements = new ArrayList<>();
    /**
     * In the shown code this paint only stores the alpha value that getAlpha reports.
     */
    private Paint paint;
    private TextLayout owner;

    public TextOverlay(TextLayout textLayout) {
        this.paint = new Paint();
        this.owner = textLayout;
    }

    public void updateBounds() {
        if (this.elements != null) {
            float left;
            float top;
            float right;
            float bottom;
            try {
                Iterator<BaseElement> it = this.elements.iterator();
                bottom = 0.0f;
                top = 0.0f;
                right = 0.0f;
                left = 0.0f;
                while (it.hasNext()) {
                    try {
                        BaseElement next = it.next();
                        next.updateBounds();
                        // An edge still at zero takes this element's edge, and the min/max checks
                        // below then widen the union. Boxes (10,5)-(50,20) and (30,0)-(80,40) give
                        // (10,0)-(80,40).
                        if (left == 0.0f) {
                            left = next.getBounds().left;
                        }
                        if (right == 0.0f) {
                            right = next.getBounds().right;
                        }
                        if (top == 0.0f) {
                            top = next.getBounds().top;
                        }
                        if (bottom == 0.0f) {
                            bottom = next.getBounds().bottom;
                        }
                        if (left > next.getBounds().left) {
                            left = next.getBounds().left;
                        }
                        if (right < next.getBounds().right) {
                            right = next.getBounds().right;
                        }
                        if (top > next.getBounds().top) {
                            top = next.getBounds().top;
                        }
                        if (bottom < next.getBounds().bottom) {
                            bottom = next.getBounds().bottom;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.bounds.set((int) left, (int) top, (int) right, (int) bottom);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the iteration itself fails, the edges are reset so the overlay ends up with
                // an empty box.
                this.bounds.set(0, 0, 0, 0);
                bottom = 0.0f;
                top = 0.0f;
                right = 0.0f;
                left = 0.0f;
            }
            this.bounds.set((int) left, (int) top, (int) right, (int) bottom);
        }
    }

    public void draw(Canvas canvas, int x, int y) {
        if (this.elements != null) {
            // The try wraps the whole loop, so one failing element stops every element after it
            // from drawing in this pass.
            try {
                Iterator<BaseElement> it = this.elements.iterator();
                while (it.hasNext()) {
                    it.next().draw(canvas, x, y);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Rect getBounds() {
        return this.bounds;
    }

    /**
     * Elements are appended in this fixed order, and draw follows list order, so later ones paint
     * over earlier ones. Null arguments are skipped.
     */
    public void addElements(ImageElement imageElement, SubscriptElement subscriptElement, MirroredElement mirroredElement, SuperscriptElement superscriptElement, ReflectionElement reflectionElement) {
        if (imageElement != null) {
            this.elements.add(imageElement);
        }
        if (subscriptElement != null) {
            this.elements.add(subscriptElement);
        }
        if (mirroredElement != null) {
            this.elements.add(mirroredElement);
        }
        if (superscriptElement != null) {
            this.elements.add(superscriptElement);
        }
        if (reflectionElement != null) {
            this.elements.add(reflectionElement);
        }
    }

    public void clear() {
        if (this.elements != null) {
            Iterator<BaseElement> it = this.elements.iterator();
            while (it.hasNext()) {
                // Frees each element's drawable, recycling its bitmap when it is a BitmapDrawable,
                // so those drawables cannot be drawn again. The list is then emptied and the
                // bounds reset to zero.
                it.next().recycle2();
            }
        }
        this.elements.clear();
        updateBounds();
    }

    public int getAlpha() {
        return this.paint.getAlpha();
    }

    public void setAlpha(int alpha) {
        // The value is also pushed to each element's drawable. Elements added later do not pick it
        // up on their own.
        this.paint.setAlpha(alpha);
        Iterator<BaseElement> it = this.elements.iterator();
        while (it.hasNext()) {
            it.next().setAlpha(alpha);
        }
    }

    /**
     * Subclasses read sourceRect as type-specific layout parameters and turn them into bounds
     * relative to the text origin. Drawing is skipped while the owner's text is empty.
     */
    public static abstract class BaseElement {
        protected RectF bounds;
        protected Drawable drawable;
        protected RectF sourceRect;
        protected TextLayout owner;

        public abstract void updateBounds();

        public void draw(Canvas canvas, int x, int y) {
            if (canvas == null || this.drawable == null || this.bounds == null || this.owner.getText().length() == 0) {
                return;
            }
            // Element bounds are truncated to int and shifted by the caller's offset before
            // painting.
            this.drawable.setBounds(((int) this.bounds.left) + x, ((int) this.bounds.top) + y, ((int) this.bounds.right) + x, ((int) this.bounds.bottom) + y);
            this.drawable.draw(canvas);
        }

        public RectF getBounds() {
            return this.bounds;
        }

        public void setAlpha(int alpha) {
            Drawable drawable = this.drawable;
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        public void recycle2() {
            this.drawable.setCallback(null);
            if (this.drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) this.drawable).getBitmap().recycle();
            }
            // With the drawable cleared, draw and setAlpha skip this element from now on.
            this.drawable = null;
        }
    }

    public static class ImageElement extends BaseElement {
        public ImageElement(TextLayout textLayout, Drawable drawable, Rect rect) {
            this.owner = textLayout;
            this.drawable = drawable;
            // All four insets are converted from dp to pixels once, here.
            this.sourceRect = new RectF(DensityUtil.dpToPx(textLayout.getContext(), rect.left), DensityUtil.dpToPx(textLayout.getContext(), rect.top), DensityUtil.dpToPx(textLayout.getContext(), rect.right), DensityUtil.dpToPx(textLayout.getContext(), rect.bottom));
            this.bounds = new RectF();
        }

        @Override // org.fenlavo.lib.instatextview.text.TextOverlay.BaseElement
        public void updateBounds() {
            if (this.owner.getText().length() != 0) {
                // Reduces to (left, top, textWidth + right, textHeight + bottom), so the image
                // covers the text rectangle widened by the insets. Insets (-10,-5,10,5) with a
                // 100x40 text give (-10,-5,110,45).
                this.bounds.set(this.sourceRect.left, this.sourceRect.top, this.sourceRect.left + ((this.owner.getTextRect().width() + (-this.sourceRect.left)) + this.sourceRect.right), this.sourceRect.top + ((this.owner.getTextRect().height() + (-this.sourceRect.top)) + this.sourceRect.bottom));
                return;
            }
            // With empty text a placeholder box is used: 30dp tall and half as wide, with integer
            // division. At density 2 that is (0,0,30,60).
            int size = DensityUtil.dpToPx(this.owner.getContext(), 30.0f);
            this.bounds.set(0.0f, 0.0f, size / 2, size);
        }
    }

    public static class SubscriptElement extends BaseElement {
        public SubscriptElement(TextLayout textLayout, Drawable drawable, RectF rectF) {
            this.owner = textLayout;
            this.drawable = drawable;
            // Only left is a dp distance. Top, right and bottom stay as multipliers of the text
            // size.
            this.sourceRect = new RectF(DensityUtil.dpToPx(textLayout.getContext(), rectF.left), rectF.top, rectF.right, rectF.bottom);
            this.bounds = new RectF();
        }

        @Override // org.fenlavo.lib.instatextview.text.TextOverlay.BaseElement
        public void updateBounds() {
            Rect rect = new Rect();
            String text = this.owner.getText();
            this.owner.getPaint().getTextBounds(text, 0, text.length(), rect);
            // Distance from the baseline up to the top of the text's ink, which is used as the
            // vertical reference.
            int baseline = -rect.top;
            float textSize = this.sourceRect.top * this.owner.getPaint().getTextSize();
            float textSize2 = this.sourceRect.right * this.owner.getPaint().getTextSize();
            // The image sits to the left of sourceRect.left: its height is right×textSize, its
            // width is bottom×height, and it is offset down by top×textSize. With textSize 100,
            // (20,0.1,0.5,2) and ink top -72, the result is (-80,82,20,122).
            this.bounds.set((int) (this.sourceRect.left - (this.sourceRect.bottom * textSize2)), ((int) textSize) + baseline, (int) this.sourceRect.left, baseline + ((int) (textSize + textSize2)));
        }
    }

    public static class SuperscriptElement extends BaseElement {
        public SuperscriptElement(TextLayout textLayout, Drawable drawable, RectF rectF) {
            this.owner = textLayout;
            this.drawable = drawable;
            this.sourceRect = new RectF(DensityUtil.dpToPx(textLayout.getContext(), rectF.left), rectF.top, rectF.right, rectF.bottom);
            this.bounds = new RectF();
        }

        @Override // org.fenlavo.lib.instatextview.text.TextOverlay.BaseElement
        public void updateBounds() {
            Rect rect = new Rect();
            String text = this.owner.getText();
            this.owner.getPaint().getTextBounds(text, 0, text.length(), rect);
            int baseline = -rect.top;
            float textSize = this.sourceRect.right * this.owner.getPaint().getTextSize();
            float textSize2 = this.sourceRect.bottom * textSize;
            float textSize3 = this.sourceRect.top * this.owner.getPaint().getTextSize();
            float width = this.owner.getTextRect().width();
            // The image sits just past the text's right edge, sized and offset the same way as the
            // subscript. With textSize 100, (10,-0.2,0.4,1.5), width 200 and ink top -72, the
            // result is (210,52,270,92).
            this.bounds.set((int) (this.sourceRect.left + width), ((int) textSize3) + baseline, (int) (textSize2 + (width + this.sourceRect.left)), baseline + ((int) (textSize + textSize3)));
        }
    }

    public static class ReflectionElement extends BaseElement {
        @Override // org.fenlavo.lib.instatextview.text.TextOverlay.BaseElement
        public void updateBounds() {
            float left = this.sourceRect.left;
            float height = this.owner.getTextRect().height() + this.sourceRect.top;
            // A band below the text: it starts sourceRect.top under the text's height, is
            // sourceRect.bottom tall, and is inset by left and right.
            this.bounds.set(left, height, (this.owner.getTextRect().width() - this.sourceRect.left) - this.sourceRect.right + left, height + this.sourceRect.bottom);
        }
    }

    public static class MirroredElement extends BaseElement {
        @Override // org.fenlavo.lib.instatextview.text.TextOverlay.BaseElement
        public void updateBounds() {
            float left = this.sourceRect.left;
            // A band above the text, ending sourceRect.top above its top edge and
            // sourceRect.bottom tall, with the same horizontal insets as the reflection.
            float top = -(this.sourceRect.top + this.sourceRect.bottom);
            this.bounds.set(left, top, (this.owner.getTextRect().width() - this.sourceRect.left) - this.sourceRect.right + left, top + this.sourceRect.bottom);
        }
    }
}
