package unnamed;

import android.content.Context;

public class DensityUtil {

    /**
     * Rounds to the nearest pixel: 17dp at density 2.75 gives 47.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
