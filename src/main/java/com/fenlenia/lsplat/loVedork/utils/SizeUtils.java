/*
 * Converts dp to pixels, rounding half up: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates
 * to 28 px.
 */
package com.fenlenia.lsplat.loVedork.utils;

import android.content.Context;

public class SizeUtils {
    public static int dp2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
