/*
 * Listener that moves both callbacks onto the main thread. Each result is posted to a Handler on
 * the main looper and delivered to onTransactionSuccessUI or onTransactionFailedUI, which do
 * nothing unless a subclass overrides them.
 */
package com.heytap.smarthome.api.transaction;

import android.os.Handler;
import android.os.Looper;

/**
 * 任务的监听处理回调，都将回调到主线程中
 */
public abstract class TransactionUIListener<T> implements TransactionListener<T> {

    /**
     * Bound to the main looper, so the listener can be created on any thread and still deliver
     * there.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onTransactionSucess(final int type, final int id, final int code, final T t) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onTransactionSuccessUI(type, id, code, t);
            }
        });
    }

    @Override
    public void onTransactionFailed(final int type, final int id, final int code, final Object reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onTransactionFailedUI(type, id, code, reason);
            }
        });
    }

    protected void onTransactionFailedUI(int type, int id, int code, Object reason){}
    protected void onTransactionSuccessUI(int type, int id, int code, T t){}
}
