package midatix.github.com.util;

import android.content.Context;

public final class DensityUtil {

    public static int dpToPx(int dp, Context context){
        // The division is done in floating point, so the density keeps its fraction: 240 dpi
        // gives 1.5, so 70 dp becomes 105 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

}
