/*
 * Reports the width or height in pixels of the largest window bounds the system allows for the
 * given context, logging each value before returning it.
 */
package display;

import android.content.Context;
import android.view.WindowManager;

import logging.Logger2;

public final class ScreenUtil {
    public static int getRealScreenWidth(Context context) {
        // getMaximumWindowMetrics needs API level 30 or higher.
        int realScreenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics().getBounds().width();
        Logger2.log("realScreenWidth = " + realScreenWidth);
        return realScreenWidth;
    }

    public static int getRealScreenHeight(Context context) {
        int realScreenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics().getBounds().height();
        Logger2.log("realScreenHeight = " + realScreenHeight);
        return realScreenHeight;
    }
}
