package com.heytap.accessory.discovery;

import android.content.Context;

import com.heytap.accessory.api.IDiscoveryNativeService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the discovery SDK's managers: keeps the application context that a manager is initialised
 * with and makes the worker threads of the managers.
 */
public abstract class BaseManager {
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    protected Context context;

    /** The discovery native service once connected; null before. */
    protected volatile IDiscoveryNativeService nativeService;

    /** Hands [manager] the discovery native service it has been connected to. */
    public static void a(BaseManager manager, IDiscoveryNativeService service) {
        manager.nativeService = service;
    }

    /** Initialises [manager] with the application context of [context]. */
    public static void initWithContext(BaseManager manager, Context context) {
        Context app = context.getApplicationContext();
        manager.context = app != null ? app : context;
    }

    /** A new daemon worker thread that runs [r], numbered in creation order. */
    public static Thread createThread(Runnable r) {
        Thread thread = new Thread(r, "DiscoveryManager-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
