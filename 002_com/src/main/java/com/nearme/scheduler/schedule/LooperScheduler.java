package com.nearme.scheduler.schedule;

import android.os.Handler;
import android.os.Looper;

import com.nearme.scheduler.IResult;
import com.nearme.scheduler.IScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Runs work on the thread of a Looper, such as the main thread.
 */
public class LooperScheduler implements IScheduler {
    private final Handler handler;

    public LooperScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    static class HandlerWorker extends Worker {
        private final Handler handler;
        private final Object token = new Object();
        private volatile boolean canceled;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public IResult schedule(Runnable runnable) {
            return schedule(runnable, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public IResult schedule(final Runnable runnable, long delayTime, TimeUnit unit) {
            long delayMillis = unit == null ? 0 : unit.toMillis(Math.max(0, delayTime));
            handler.postAtTime(runnable, token, android.os.SystemClock.uptimeMillis() + delayMillis);
            return new IResult() {
                private volatile boolean itemCanceled;

                @Override
                public void cancel() {
                    itemCanceled = true;
                    handler.removeCallbacks(runnable, token);
                }

                @Override
                public boolean isCanceled() {
                    return itemCanceled || canceled;
                }
            };
        }

        @Override
        public void cancel() {
            canceled = true;
            handler.removeCallbacksAndMessages(token);
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
