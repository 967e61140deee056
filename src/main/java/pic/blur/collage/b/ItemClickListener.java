package pic.blur.collage.b;

import android.view.View;

/**
 * Click on a list row; the int is the row's position or id, as the adapter passes it.
 */
public interface ItemClickListener {
    /**
     * The settings adapter passes a SettingBean id here, not a row position.
     */
    void onItemClick(View view, int position);
}
