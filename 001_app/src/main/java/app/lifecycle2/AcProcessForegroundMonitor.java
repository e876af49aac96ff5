/*
 * Decides whether the process is in the foreground by counting started activities.
 * ForegroundCallbacks adds one on each onActivityStarted and takes one off on each
 * onActivityStopped, keeping the total in a shared AtomicInteger. isForeground reads that counter
 * and returns true while it is above zero. The counter only moves once callbacks is registered as
 * the application's activity lifecycle listener; until then isForeground returns false.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.platform.usercenter.common.util.AcLogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按已启动的Activity数量判断进程是否在前台
 */
public final class AcProcessForegroundMonitor {

    public final ForegroundCallbacks callbacks;

    public AcProcessForegroundMonitor() {
        callbacks = new ForegroundCallbacks();
        // Starts at zero, so the process reads as background until the first activity start.
        callbacks.startedCount = new AtomicInteger(0);
    }

    /**
     * Holder idiom: INSTANCE is built on first access through JVM class initialisation, which also
     * makes that creation thread-safe.
     */
    public static final class InstanceHolder {
        public static final AcProcessForegroundMonitor INSTANCE = new AcProcessForegroundMonitor();
    }

    public static final class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

        public AtomicInteger startedCount;

        @Override
        public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        }

        @Override
        public final void onActivityDestroyed(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(@NonNull Activity activity) {
            // Atomic, so isForeground can be read from any thread while lifecycle callbacks update
            // it.
            int countDown = startedCount.incrementAndGet();
            AcLogUtil.i("AcProcessForegroundMonitor", "onActivityStarted count: " + countDown);
        }

        @Override
        public final void onActivityStopped(@NonNull Activity activity) {
            // When switching activities the next one starts before the previous stops, so the
            // count goes 1, 2, 1 and never touches zero.
            int countDown = startedCount.decrementAndGet();
            AcLogUtil.i("AcProcessForegroundMonitor", "onActivityStopped count: " + countDown);
        }

    }


    public final boolean isForeground() {
        return callbacks.startedCount.get() > 0;
    }


}
