/*
 * Draws the text of a TextLayout one character at a time at the positions the layout gives, with
 * an optional outline pass under each glyph, and adds underlines in the layout's style. Multi-line
 * text is split on newlines, and each non-empty line gets its own underline from its first
 * character to its last. Dash and gap lengths come from dimension resources that the constructor
 * reads once.
 */
package org.fenlavo.lib.instatextview.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;

import org.filterlib.R;

public class UnderlineRenderer {
    private TextLayout textLayout;
    private int dashWidth = 0;
    private int spaceWidth = 0;

    public UnderlineRenderer(TextLayout textLayout) {
        this.textLayout = textLayout;
        this.dashWidth = (int) textLayout.getContext().getResources().getDimension(R.dimen.underlines_dashed_w);
        this.spaceWidth = (int) textLayout.getContext().getResources().getDimension(R.dimen.underlines_space_w);
    }

    public void drawUnderlines(Canvas canvas, int x, int y) {
        int index;
        Rect[] charRects = this.textLayout.getCharRects();
        Rect[] charBounds = this.textLayout.getCharBounds();
        String text = this.textLayout.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.contains("\n")) {
            String[] lines = text.split("\n");
            ArrayList chars = new ArrayList();
            // Pairs of first and last character index for every non-empty line.
            ArrayList lineRanges = new ArrayList();
            // Only non-empty lines advance the index, and newlines are never added to chars, so
            // "ab\n\ncd" gives chars a,b,c,d and ranges [0,1,2,3].
            int lineStart = 0;
            for (String line : lines) {
                for (char c : line.toCharArray()) {
                    chars.add(Character.valueOf(c));
                }
                if (line.length() != 0) {
                    lineRanges.add(Integer.valueOf(lineStart));
                    int length = lineStart + line.length();
                    lineStart = length;
                    lineRanges.add(Integer.valueOf(length - 1));
                }
            }
            int rangeIndex = 0;
            // charRects and charBounds must hold one entry per non-newline character, in this same
            // order.
            for (int i = 0; i < chars.size(); i++) {
                // Subtracting the glyph's own bounds offset turns the target box corner into the
                // drawText origin.
                int charX = (charRects[i].left + x) - charBounds[i].left;
                int charY = (charRects[i].top + y) - charBounds[i].top;
                String charText = "" + chars.get(i);
                // An underline starts at the first character of the next pending line. The size
                // check makes sure that range's end index exists.
                if (this.textLayout.getUnderlineStyle() != TextLayout.UnderlineStyle.NONE && rangeIndex < lineRanges.size() - 1 && i == ((Integer) lineRanges.get(rangeIndex)).intValue()) {
                    // The underline sits one tenth of the text size below the baseline and runs to
                    // the right edge of the line's last character.
                    drawUnderline(canvas, charBounds[i].left + charX, (((int) this.textLayout.getPaint().getTextSize()) / 10) + charY, charRects[((Integer) lineRanges.get(rangeIndex + 1)).intValue()].right - charRects[i].left);
                    rangeIndex += 2;
                }
                if (this.textLayout.isOutlined()) {
                    drawGlyph(canvas, charText, charX, charY);
                }
                // The fill is drawn after the outline, so it covers the outline's inner half.
                canvas.drawText(charText, charX, charY, this.textLayout.getPaint());
            }
            return;
        }
        char[] charArray = text.toCharArray();
        if (charRects.length != 0 && this.textLayout.getUnderlineStyle() != TextLayout.UnderlineStyle.NONE) {
            index = 0;
            // On a single line the last character's right edge is the width, measured from x.
            drawUnderline(canvas, x, ((charRects[0].top + y) - charBounds[0].top) + (((int) this.textLayout.getPaint().getTextSize()) / 10), charRects[charArray.length - 1].right);
        } else {
            index = 0;
        }
        while (index < charArray.length) {
            int charX = (charRects[index].left + x) - charBounds[index].left;
            int charY = (charRects[index].top + y) - charBounds[index].top;
            String charText = "" + charArray[index];
            if (this.textLayout.isOutlined()) {
                drawGlyph(canvas, charText, charX, charY);
            }
            canvas.drawText(charText, charX, charY, this.textLayout.getPaint());
            index++;
        }
    }

    private void drawGlyph(Canvas canvas, String str, int x, int y) {
        canvas.drawText(str, x, y, this.textLayout.getOutlinePaint());
    }

    private void drawUnderline(Canvas canvas, int x, int y, int width) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // A new paint copies colour, shader and alpha from the text paint, so the underline
        // matches fills and gradients.
        paint.setStrokeWidth(this.textLayout.getTextSize() / 16.0f);
        paint.setColor(this.textLayout.getPaint().getColor());
        paint.setShader(this.textLayout.getPaint().getShader());
        paint.setAlpha(this.textLayout.getPaint().getAlpha());
        switch (this.textLayout.getUnderlineStyle()) {
            case SINGLE: {
                float lineY = y;
                canvas.drawLine(x, lineY, x + width, lineY, paint);
                return;
            }
            case DOUBLE: {
                // A thinner stroke, with the second line two stroke widths lower. Text size 50
                // gives stroke 2 and lines at y and y+4.
                paint.setStrokeWidth(this.textLayout.getTextSize() / 25.0f);
                float firstY = y;
                canvas.drawLine(x, firstY, x + width, firstY, paint);
                float secondY = y;
                canvas.drawLine(x, secondY + (paint.getStrokeWidth() * 2.0f), x + width, secondY + (paint.getStrokeWidth() * 2.0f), paint);
                return;
            }
            case DASHED: {
                int dash = this.dashWidth;
                // Steps by dash plus gap and shortens the last dash to end at x+width. With x 0,
                // width 22, dash 10 and gap 5, the dashes are 0–10 and 15–22.
                for (int dashX = x; dashX < x + width; dashX += this.dashWidth + this.spaceWidth) {
                    if (dashX + dash > x + width) {
                        dash = (x + width) - dashX;
                    }
                    float lineY = y;
                    canvas.drawLine(dashX, lineY, dashX + dash, lineY, paint);
                }
                return;
            }
            // NONE, or any other style, draws no line.
            default:
                return;
        }
    }
}
