/*
 * Inflates a menu bar whose finish button passes its click to the MenuBarListener set through
 * setOnBackMenuBarListener.
 */
package pic.blur.collage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import photoeditor.collagemaker.blur.R;

public class BackSuperiorMenuBar extends FrameLayout {

  private View finishButton;

  public BackSuperiorMenuBar(Context context) {
    super(context);
    initViews();
  }


  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) getContext()
        .getSystemService(Context .LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.pcb_view_back_superior_menu, this, true);

    finishButton=findViewById(R.id.btn_finish);
    finishButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clicks made before a listener is set are dropped.
        if (menuListener!=null){
          menuListener.onFinish();
        }
      }
    });



  }


  /**
   * Read on every click, so a listener set later still receives later clicks.
   */
  private MenuBarListener menuListener;

  public void setOnBackMenuBarListener(MenuBarListener listener) {
    this.menuListener = listener;
  }

  public interface MenuBarListener {

    void onFinish();
  }
}
