/*
 * Wraps a Runnable so that posting the wrapper does not keep the target reachable: run forwards to
 * the target only while the WeakReference still returns it, and does nothing once the target has
 * been collected or when null was given. Callers must hold their own strong reference to the
 * target if it has to run.
 */
package com.heytap.smarthome.scan.api.scan.handler;

import java.lang.ref.WeakReference;

public class WeakReferenceRunnable {
    public UpdateViewRunnable getRunnable() {
        return mHandler;
    }

    private UpdateViewRunnable mHandler;

    public WeakReferenceRunnable(Runnable msg) {
        mHandler = new UpdateViewRunnable(msg);
    }

    static class UpdateViewRunnable implements Runnable {
        private WeakReference<Runnable> mHandleMessage = null;

        public UpdateViewRunnable(Runnable msg) {
            if (msg != null) {
                mHandleMessage = new WeakReference<>(msg);
            }
        }

        @Override
        public void run() {
            if (mHandleMessage != null) {
                Runnable handleMessage = mHandleMessage.get();
                if (handleMessage != null) {
                    handleMessage.run();
                }
            }
        }

        public Runnable getWeakReference() {
            return mHandleMessage == null ? null : mHandleMessage.get();
        }
    }
}
