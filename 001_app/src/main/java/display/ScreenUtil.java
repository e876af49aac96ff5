package display;

import android.content.Context;
import android.view.WindowManager;

import applog.AppLogger;

/**
 * Sizes come from the maximum window metrics, the largest the window can be, not its current size.
 * This needs API 30 or later, and each call is logged.
 */
public final class ScreenUtil {
    public static int getRealScreenWidth(Context context) {
        int realScreenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics().getBounds().width();
        AppLogger.log("realScreenWidth = " + realScreenWidth);
        return realScreenWidth;
    }

    public static int getRealScreenHeight(Context context) {
        int realScreenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getMaximumWindowMetrics().getBounds().height();
        AppLogger.log("realScreenHeight = " + realScreenHeight);
        return realScreenHeight;
    }
}
