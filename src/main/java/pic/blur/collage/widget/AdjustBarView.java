/*
 * Inflates an adjust panel with two SeekBarView sliders and a padding-model toggle button, and
 * forwards their changes to one AdjustListener. Slider values are passed on only when a drag is
 * released. Each release is also copied into a static field, so the last inner and round values
 * are shared by every instance and outlive the view. Without a listener, clicks and releases
 * change nothing beyond the slider's own display.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import photoeditor.collagemaker.blur.R;

import pic.blur.collage.view.SeekBarView;

public class AdjustBarView extends FrameLayout {
  /**
   * Written only on release while a listener is set; setSeekBarInProgress does not update it.
   */
  public static int  innerSeekProgress = 0;
  public static int  roundSeekProgress = 0;
  private SeekBarView seekBarIn;
  private SeekBarView seekBarRound;

  private View paddingModelButton;


  private AdjustListener adjustListener;

  private OnClickListener switchClickListener;

  public AdjustBarView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.pcb_view_adjust_bar, this, true);

    paddingModelButton=findViewById(R.id.btn_padding_model);
    paddingModelButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (adjustListener != null) {
          // The button's selected state is the inverse of padding model. A selected button reports
          // true and, through setSelectPaddingModel, becomes unselected, so successive clicks
          // alternate true and false.
          if (paddingModelButton.isSelected()) {
            adjustListener.onPaddingModelChanged(true);
            setSelectPaddingModel(true);
          } else {
            adjustListener.onPaddingModelChanged(false);
            setSelectPaddingModel(false);
          }

        }

      }
    });


    seekBarIn = (SeekBarView) findViewById(R.id.adjust_seek_bar_in);
    seekBarIn.setOnProgressChangeListener(new SeekBarView.SeekBarListener() {
      @Override
      public void onProgressChanged(int progress) {

      }

      @Override
      public void onProgressReleased(int progress) {
        // Only the released value is recorded and forwarded; onProgressChanged ignores
        // intermediate values.
        if (adjustListener != null) {
          innerSeekProgress=progress;
          adjustListener.onInnerProgress(progress);
        }
      }
    });
    seekBarRound = (SeekBarView) findViewById(R.id.adjust_seek_bar_round);
    seekBarRound.setOnProgressChangeListener(new SeekBarView.SeekBarListener() {
      @Override
      public void onProgressChanged(int progress) {

      }

      @Override
      public void onProgressReleased(int progress) {
        if (adjustListener != null) {
          roundSeekProgress = progress;
          adjustListener.onRoundProgress(progress);
        }
      }
    });

  }

  /**
   * Stores the inverted flag as the selected state: true leaves the button unselected, so the next
   * click reports false.
   */
  public void setSelectPaddingModel(boolean isSelect){
    paddingModelButton.setSelected(!isSelect);
  }

  public void setAdjustBarProgressListener(AdjustListener listener) {
    this.adjustListener = listener;
  }

  public void setSwitchOnClcikListener(OnClickListener listener) {
    this.switchClickListener = listener;
  }

  public void setSeekBarInProgress(int progress) {
    if (seekBarIn != null) {
      seekBarIn.setProgress(progress);
    }

  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  public void setSeekRoundBarProgress(int progress) {
    if (seekBarRound != null) {
      seekBarRound.setProgress(progress);
    }
  }

  /**
   * Receives released slider values and the padding-model flag chosen by the toggle button.
   */
  public interface AdjustListener {

    void onInnerProgress(int progress);

    void onRoundProgress(int progress);

    void onPaddingModelChanged(boolean isPaddingModel);
  }
}
