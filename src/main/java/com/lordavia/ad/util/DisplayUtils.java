/*
 * Converts dp values to pixels and reads the screen's full pixel width from the default display,
 * falling back to the resource display metrics before API 17.
 */
package com.lordavia.ad.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * 对{@link android.util.DisplayMetrics}的快捷操作
 *
 */
public class DisplayUtils {
    /**
     * 获取屏幕的真实宽度(px)，无法获取Display时返回0
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        // From API 17, getRealSize reports the whole display, including system decoration areas;
        // the width stays 0 when no Display can be obtained.
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            } else {
                // Reached only when the system service lookup gives null; a non-Activity context
                // then leaves the width at 0.
                if (context instanceof Activity) {
                    display = ((Activity) context).getWindowManager().getDefaultDisplay();
                }
            }
            if (display != null) {
                Point outPoint = new Point();
                display.getRealSize(outPoint);
                screenWidth = outPoint.x;
            }
        } else {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /**
     * dp转换为px.
     *
     * @param dpValue dp.
     * @return px.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.625 gives 26.25 +
        // 0.5, which truncates to 26.
        return (int) (dpValue * scale + 0.5f);
    }
}
