/*
 * Exposes one shared Executor that runs each submitted Runnable on the Android main thread by
 * posting it to a Handler bound to the main looper.
 */
package mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreads {
    public static final HandlerExecutor executor = new HandlerExecutor();

    public static final class HandlerExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            handler.post(command);
        }
    }
}
