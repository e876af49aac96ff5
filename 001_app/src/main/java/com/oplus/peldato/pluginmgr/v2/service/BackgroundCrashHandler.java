/*
 * Installed as a thread's uncaught-exception handler, it logs the failure through the service's
 * logger and then hands the exception to the main thread so it is rethrown there.
 */
package com.oplus.peldato.pluginmgr.v2.service;

import android.os.Handler;
import android.os.Looper;
import com.oplus.pantaconnect.pluginmgr.v2.service.AdvancedPluginService;

/**
 * 后台线程异常直接捕获
 */
public final class BackgroundCrashHandler implements Thread.UncaughtExceptionHandler {
    public final AdvancedPluginService service;

    public BackgroundCrashHandler(AdvancedPluginService serv) {
        this.service = serv;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        this.service.logger.error("Exception in background thread:" + t.getName(), e);

        // rethrow on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        // post returns at once; the wrapped exception is thrown later, when the main looper runs
        // this runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException(e);
            }
        });
    }
}
