/*
 * Inflates a filter-strength panel holding a SeekBar that starts at 100 and a confirm button, and
 * offers setters that attach the caller's listeners to them. Every constructor chains to the
 * three-argument one, which inflates the views, so the fields are set before any other constructor
 * body runs.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import photoeditor.collagemaker.blur.R;

public class AdjustFilterLayout extends FrameLayout {

  private SeekBar adjustSeekBar;
  private FrameLayout confirmButton;

  public AdjustFilterLayout(@NonNull Context context) {
    this(context,null);
  }

  /**
   * Runs after the chained constructor has set the default of 100, so the given progress replaces
   * it.
   */
  public AdjustFilterLayout(@NonNull Context context, int progress) {
    this(context,null);
    adjustSeekBar.setProgress(progress);
  }

  public AdjustFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AdjustFilterLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }


  private void initViews(){
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.pcb_layout_adjust_filter, this, true);
    adjustSeekBar = (SeekBar) findViewById(R.id.adjust_seek_bar);
    confirmButton=  (FrameLayout) findViewById(R.id.btn_confirm);

    //默认的进度
    adjustSeekBar.setProgress(100);


  }

  /**
   * The seek bar holds one listener, so each call replaces the previous one; the confirm setter
   * works the same way.
   */
  public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener){
    adjustSeekBar.setOnSeekBarChangeListener(listener);
  }
  public void btnConfirmClickListener(OnClickListener listener){
    confirmButton.setOnClickListener(listener);
  }


}
