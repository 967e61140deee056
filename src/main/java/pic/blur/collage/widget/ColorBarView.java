/*
 * Builds a row of six color swatches plus a none button and reports the picked color to a
 * ColorSelectListener. Swatches are drawn fully opaque, but the value sent on a tap carries alpha
 * 0x77. The none button sends -1, and no taps are reported while no listener is set.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.fenlavo.lib.util.DensityUtil;

import photoeditor.collagemaker.blur.R;

import vn.tungdx.mediapicker.widget.PickerImageView;

public class ColorBarView extends FrameLayout {


    private LinearLayout colorButtonsLayout;
    /**
     * Six RRGGBB hex strings without the leading hash, which both the swatch setup and the click
     * handler prepend.
     */
    private String[] colorHexes = {"f8d9f7", "f8e71c", "f5a623", "50e3c2", "7ed321", "4a90e2"};
    private ColorSelectListener selectColorListener;

    public ColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pcb_view_color_bar, this, true);
        colorButtonsLayout = (LinearLayout) findViewById(R.id.color_btns_layout);
        addColorButtons();

        findViewById(R.id.color_none).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectColorListener != null) {
                    selectColorListener.onColorSelected(-1);
                }
            }
        });
    }

    private void addColorButtons() {
        for (int i = 0; i < colorHexes.length; i++) {
            FrameLayout container = new FrameLayout(getContext());

            // Each cell is 60 by 100 dp and holds a 50 by 60 dp swatch centered inside it; the
            // margin around the swatch is still clickable because the listener sits on the cell.
            container.setLayoutParams(new FrameLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 60.0F), DensityUtil.dip2px(getContext(), 100.0F)));
            PickerImageView colorImg = new PickerImageView(getContext());
            colorImg.setBackgroundColor(Color.parseColor("#" + colorHexes[i]));
            FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(DensityUtil.dip2px(getContext(), 50.0F), DensityUtil.dip2px(getContext(), 60.0F));
            lp.gravity = Gravity.CENTER;
            container.addView(colorImg, lp);
            // A final copy of the loop index so each click handler reads the hex string of its own
            // cell.
            final int index = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectColorListener != null) {
                        // Prefixing 77 turns the string into AARRGGBB, so the reported color has
                        // alpha 0x77, which is 119 of 255 or about 47 percent. Example: f8e71c is
                        // sent as #77f8e71c.
                        selectColorListener.onColorSelected(Color.parseColor("#77" + colorHexes[index]));
                    }
                }
            });
            colorButtonsLayout.addView(container);
        }
    }

    /**
     * Replaces any earlier listener; passing null silences every button.
     */
    public void setSelectColorListener(ColorSelectListener l) {
        selectColorListener = l;
    }

    public interface ColorSelectListener {
        void onColorSelected(int colorValue);
    }
}
