/*
 * Builds an adjustment bar from an inflated layout with a title, a numeric progress label, cancel
 * and confirm buttons and a SeekBarView. Callers wire behaviour through the setters, which pass
 * listeners and values straight to the inner views.
 */
package com.example.adjustmodle.adjust;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adjustmodle.AdjustFont;

import photoeditor.collagemaker.blur.R;

public class AdjustBarLayoutFor200 extends FrameLayout {
    private TextView centerText;
    private TextView progressText;
    private FrameLayout cancelButton;
    private FrameLayout enterButton;
    private SeekBarView seekBar;

    public AdjustBarLayoutFor200(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this FrameLayout lets the findViewById calls below find
        // its views.
        inflater.inflate(R.layout.pcb_layout_adjust200, this, true);
        progressText = (TextView) findViewById(R.id.txtProgress);
        // The typeface is read once, here, so AdjustFont.font must be assigned before the bar is
        // built for it to apply.
        progressText.setTypeface(AdjustFont.font);
        centerText = (TextView) findViewById(R.id.centertv);
        centerText.setTypeface(AdjustFont.font);
        LinearLayout rlayout = (LinearLayout) findViewById(org.filterlib.R.id.root_layout);
        seekBar = (SeekBarView) findViewById(R.id.myseekbar);

        cancelButton = (FrameLayout) findViewById(R.id.btn_adjust_cancel);
        enterButton = (FrameLayout) findViewById(R.id.btn_adjust_enter);
        // Ripple backgrounds are set only on API 21 and later; older devices keep the layout's own
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enterButton.setBackgroundResource(R.drawable.pcb_ripple_bg);
            cancelButton.setBackgroundResource(R.drawable.pcb_ripple_bg);
        }

    }

    public void setCentertv(String title) {
        centerText.setText(title);
    }

    public void setBtn_adjust_cancel(OnClickListener cancel) {
        cancelButton.setOnClickListener(cancel);
    }

    public void setBtn_adjust_enter(OnClickListener enter) {
        enterButton.setOnClickListener(enter);
    }

    public void setAdjust_seek_bar(SeekBarView.ProgressListener progressBar) {
        seekBar.setProgressListener(progressBar);
    }

    /**
     * The value goes straight to the seek bar, which replaces an out-of-range value with its
     * minimum.
     */
    public void setAdjust_seek_barProgress(int index) {
        seekBar.setProgress(index);
    }

    public void showProgressText(int index) {
        progressText.setText("" + index);
    }

    /**
     * Unlike setAdjust_seek_barProgress, a value above the bar's maximum is ignored and the
     * current progress stays as it is.
     */
    public void setProgress(int index) {
        if (index <= seekBar.getmax()) {
            seekBar.setProgress(index);
        }
    }

    /**
     * Switches the seek bar between centered mode (negative to positive) and one-sided mode.
     */
    public void setRightdian(boolean flag) {
        if (flag) {
            seekBar.setCentered(true);
        } else {
            seekBar.setCentered(false);
        }
    }

}
