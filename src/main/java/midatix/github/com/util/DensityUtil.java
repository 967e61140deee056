package midatix.github.com.util;

import android.content.Context;

public final class DensityUtil {

    public static int dpToPx(int dp, Context context){
        // The integer division runs first, so density is truncated: 240 dpi gives 1, so 70 dp
        // becomes 70 px, not 105.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160);
    }

}
