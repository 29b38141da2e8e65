/*
 * Converts dp to pixels, rounding half up: 10 dp at density 2.75 gives 27.5, which becomes 28.
 */
package cn.fj.ty.daixe.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
