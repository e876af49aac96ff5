package com.oplus.oms.split.splitload;

import android.os.Looper;

import app.account.listener.TaskListener;

import java.util.ArrayList;

/**
 * Base for tasks that load a split list, running the work on the main thread.
 */
public abstract class SplitLoadTask implements SplitLoadStrategy, Runnable, AccountCacheStore.Callback {
    public final AccountCacheStore taskHelper;
    public final TaskListener callback;
    public SplitLoader splitLoader;

    public SplitLoadTask(LogBuilder logBuilder, ArrayList installSplitList, TaskListener cb) {
        this.taskHelper = new AccountCacheStore(this, logBuilder, installSplitList);
        this.callback = cb;
    }

    @Override
    public final void run() {
        final AccountCacheStore helper = this.taskHelper;
        // On the main thread the work runs at once; elsewhere it is posted to the helper's
        // handler and this thread waits for it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            helper.execute(this);
            return;
        }
        synchronized (this) {
            helper.handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (SplitLoadTask.this) {
                        // Runs under this task's monitor so notifyAll wakes threads waiting on the
                        // task once the work is done.
                        taskHelper.execute(SplitLoadTask.this);
                        SplitLoadTask.this.notifyAll();
                    }
                }
            });
            // The caller waits here until the posted work has run and notified it.
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
