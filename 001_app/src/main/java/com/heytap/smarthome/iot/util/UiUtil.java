/*
 * Resource and main-thread helpers built on AppUtil.getAppContext() and one lazily created Handler
 * bound to the main Looper. The unit converters pass CustomContextNullException to the caller,
 * while getColor, getDimensionPixelSize and getString catch it, log it and return 0 or "". The
 * post, delay and remove methods share that Handler, so removeTask can cancel runnables queued by
 * the others.
 */
package com.heytap.smarthome.iot.util;

import android.os.Handler;
import android.os.Looper;

/**
 * ui工具类
 */
public class UiUtil {
    private static final String TAG = "UiUtil";

    /**
     * volatile makes the double-checked locking in getMainThreadHandler publish a fully built
     * Handler to other threads.
     */
    private static volatile Handler sMainThreadHandler;

    /**
     * dip转px
     *
     * @param dipValue dip值
     * @return px值
     */
    public static int dipToPx(float dipValue) throws AppUtil.CustomContextNullException {
        float scale = AppUtil.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds non-negative values to nearest: 10 at density 2.75 gives 27.5 + 0.5 =
        // 28. A negative result is truncated toward zero instead.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * dp转px
     *
     * @param value dp值
     * @return px值
     * @throws AppUtil.CustomContextNullException
     */
    public static int dp2px(int value) throws AppUtil.CustomContextNullException {
        float scale = AppUtil.getAppContext().getResources().getDisplayMetrics().density;
        int radix = 1;
        // The sign-matched offset makes rounding symmetric: -10 at density 2.75 gives -27.5 - 0.5
        // = -28, mirroring 28.
        if (value < 0) {
            radix = -1;
        }
        value = (int) ((value * scale) + (0.5f * radix));
        return value;
    }

    /**
     * 获取颜色
     *
     * @param resId 资源id
     * @return 颜色
     */
    public static int getColor(int resId) {
        int color = 0;
        try {
            color = AppUtil.getAppContext().getResources().getColor(resId);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "getColor CustomContextNullException");
        }
        return color;
    }

    /**
     * 获取dimens
     *
     * @param resId dimen
     * @return int
     */
    public static int getDimensionPixelSize(int resId) {
        int value = 0;
        try {
            value = AppUtil.getAppContext().getResources().getDimensionPixelSize(resId);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "getDimensionPixelSize CustomContextNullException");
        }
        return value;
    }

    public static Handler getMainThreadHandler() {
        if (sMainThreadHandler == null) {
            synchronized (UiUtil.class) {
                if (sMainThreadHandler == null) {
                    sMainThreadHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainThreadHandler;
    }

    /**
     * 获取字符串
     *
     * @param resId 字符串id
     * @return 字符串
     */
    public static String getString(int resId) {
        String retStr = "";
        try {
            retStr = AppUtil.getAppContext().getResources().getString(resId);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "getString CustomContextNullException");
        }
        return retStr;
    }

    /**
     * 获取字符串
     *
     * @param resId      字符串id
     * @param formatArgs 参数
     * @return 字符串
     */
    public static String getString(int resId, Object... formatArgs) {
        String retStr = "";
        try {
            retStr = AppUtil.getAppContext().getResources().getString(resId, formatArgs);
        } catch (AppUtil.CustomContextNullException e) {
            IotLogUtil.e(TAG, "getString CustomContextNullException");
        }
        return retStr;
    }

    public static void post(Runnable runnable) {
        UiUtil.getMainThreadHandler().post(runnable);
    }

    public static void postTaskSafely(Runnable runnable) {
        final Looper mainLooper = Looper.getMainLooper();
        // On the main thread the runnable runs synchronously before this returns; otherwise it is
        // queued.
        if (Looper.myLooper() == mainLooper) {
            runnable.run();
        } else {
            UiUtil.getMainThreadHandler().post(runnable);
        }
    }

    public static void postTaskSafelyDelay(Runnable runnable, int delay) {
        final Handler mainHandler = UiUtil.getMainThreadHandler();
        // The delay is in milliseconds.
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * px转dp
     *
     * @param value px值
     * @return dp值
     * @throws AppUtil.CustomContextNullException
     */
    public static int px2dp(int value) throws AppUtil.CustomContextNullException {
        float scale = AppUtil.getAppContext().getResources().getDisplayMetrics().density;
        int radix = 1;
        if (value < 0) {
            radix = -1;
        }
        // Example: 28 px at density 2.75 gives 10.18 + 0.5 = 10.68, truncated to 10.
        value = (int) ((value / scale) + (0.5f * radix));
        return value;
    }

    public static void removeTask(Runnable runnable) {
        final Handler mainHandler = UiUtil.getMainThreadHandler();
        // Removes every pending post of this runnable from the shared Handler; a run already in
        // progress is not stopped.
        mainHandler.removeCallbacks(runnable);
    }
}
