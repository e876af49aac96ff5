package com.heytap.smarthome.api.transaction;

import com.nearme.scheduler.IScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Starts transactions on a scheduler and cancels them by tag.
 */
public interface ITransactionManager {
    int startTransaction(BaseTransaction baseTransaction);

    int startTransaction(BaseTransaction baseTransaction, IScheduler scheduler);

    int startTransaction(BaseTransaction baseTransaction, IScheduler scheduler, long delayTime, TimeUnit timeUnit);

    void cancel(ITagable tagable);

    void setIntercepter(ITransactionIntercepter intercepter);
}
