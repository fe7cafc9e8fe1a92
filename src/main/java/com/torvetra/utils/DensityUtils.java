/*
 * Converts px and dp with the screen density, rounding by adding 0.5 before truncation: at density
 * 2.5, 10 dp gives 25 px and 26 px gives 10 dp.
 */
package com.torvetra.utils;

import android.content.Context;

public class DensityUtils {
    public static int px2dp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
