/*
 * Supplies an Android Handler that forwards each message to an IHandleMessage reached only through
 * a WeakReference, so a pending message does not keep the receiver reachable. Once the receiver
 * has been collected, or if null was passed, messages are dropped without error. The one-argument
 * constructor binds to the main looper, and the other binds to the looper it is given.
 */
package com.heytap.smarthome.scan.api.scan.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler {
    public UpdateViewHandler getHandler() {
        return mHandler;
    }

    private UpdateViewHandler mHandler;

    public WeakReferenceHandler(IHandleMessage msg) {
        mHandler = new UpdateViewHandler(msg);
    }

    public WeakReferenceHandler(IHandleMessage msg, Looper looper) {
        mHandler = new UpdateViewHandler(msg, looper);
    }

    public static class UpdateViewHandler extends Handler {
        private WeakReference<IHandleMessage> mHandleMessage = null;

        public UpdateViewHandler(IHandleMessage msg) {
            super(Looper.getMainLooper());
            if (msg != null) {
                mHandleMessage = new WeakReference<>(msg);
            }
        }

        public UpdateViewHandler(IHandleMessage msg, Looper looper) {
            super(looper);
            if (msg != null) {
                mHandleMessage = new WeakReference<>(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mHandleMessage != null) {
                IHandleMessage handleMessage = mHandleMessage.get();
                if (handleMessage != null) {
                    handleMessage.handleMessage(msg);
                }
            }
        }

        /**
         * Returns the receiver while it is still reachable and null otherwise, so callers must
         * handle null.
         */
        public IHandleMessage getWeakReference() {
            return mHandleMessage == null ? null : mHandleMessage.get();
        }
    }
}
