package com.heytap.smarthome.api.scheduler;

import com.nearme.scheduler.IScheduler;

/**
 * The schedulers that transactions run on.
 */
public interface ISchedulers {
    IScheduler newThread();

    IScheduler computation();

    IScheduler io();

    IScheduler mainThread();
}
