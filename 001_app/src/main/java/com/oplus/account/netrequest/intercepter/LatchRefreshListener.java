/*
 * Wakes one waiting request thread once a host-config load finishes, by removing itself from the
 * shared listener list and counting down its latch.
 */
package com.oplus.account.netrequest.intercepter;

import static app.device6.DeviceHelper.logInfo;

import java.util.concurrent.CountDownLatch;

public final class LatchRefreshListener implements HostConfigInterceptor.RefreshListener {
    public final CountDownLatch latch;
    public LatchRefreshListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onHostConfigFinished(boolean isSuccess) {
        logInfo("AcIntercept.Init", Thread.currentThread() + " other request, in callback to countdown:" + isSuccess);
        // Self-removal stops served waiters from piling up in the list. The copy-on-write list
        // allows this during the notify loop.
        HostConfigInterceptor.refreshListeners.remove(this);
        latch.countDown();
    }
}
