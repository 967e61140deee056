/*
 * Callbacks by which an adjust-filter view reports filter changes, a finished bitmap with its
 * filter, index and sticker configs, and reset, dismiss, confirm and processing start and end.
 */
package pic.blur.collage.view.AdjustFilterView;

import android.graphics.Bitmap;

import java.util.ArrayList;

import midatix.github.com.config.StickerConfig;
import org.fenlavo.newpkg.filter.lib.filter.gpu.FilterType;

public interface OnAdjustFilterListener {
    void onFilterChanged(FilterType filterType);

    void onBitmapResult(Bitmap bitmap, FilterType filterType, int originalIndex, ArrayList<StickerConfig> textConfigs);

    void onReset();

    void onDismiss();

    void onConfirm();

    void onProcessStart();

    void onProcessEnd();
}
