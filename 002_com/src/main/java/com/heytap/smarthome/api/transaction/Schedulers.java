/*
 * Provides the four schedulers of ISchedulers, each built on its first request and cached in its
 * field so that later calls reuse it. New-thread comes from the shared NewThreadScheduler
 * instance, computation from an EventLoopsScheduler, io from a CachedThreadScheduler, and main
 * thread from a LooperScheduler on the main looper.
 */
package com.heytap.smarthome.api.transaction;

import android.os.Looper;

import com.heytap.smarthome.api.scheduler.ISchedulers;
import com.nearme.scheduler.IScheduler;
import com.nearme.scheduler.schedule.CachedThreadScheduler;
import com.nearme.scheduler.schedule.EventLoopsScheduler;
import com.nearme.scheduler.schedule.LooperScheduler;
import com.nearme.scheduler.schedule.NewThreadScheduler;

/**
 * 线程管理实现类
 */
public class Schedulers implements ISchedulers {

    /**
     * These fields start null and are filled lazily by the getters below.
     */
    private IScheduler mainThreadScheduler;
    private IScheduler newThreadScheduler;
    private IScheduler computationScheduler;
    private IScheduler ioScheduler;

    @Override
    public IScheduler newThread() {
        if(null == newThreadScheduler){
            newThreadScheduler = NewThreadScheduler.instance();
        }
        return newThreadScheduler;
    }

    @Override
    public IScheduler computation() {
        if(null == computationScheduler){
            computationScheduler = new EventLoopsScheduler();
        }
        return computationScheduler;
    }

    @Override
    public IScheduler io() {
        if(ioScheduler == null){
            ioScheduler = new CachedThreadScheduler();
        }
        return ioScheduler;
    }

    @Override
    public IScheduler mainThread() {
        if(null == mainThreadScheduler){
            mainThreadScheduler = new LooperScheduler(Looper.getMainLooper());
        }
        return mainThreadScheduler;
    }
}
