package com.heytap.nearx.cloudconfig.stat

import android.content.Context

/**
 * Registers the cloud config's module (20246) with the statistics crash handler, which caches the
 * uncaught exceptions thrown from the cloud config's own code for the statistics SDK and hands
 * every exception on to the handler installed before it; once per process.
 */
internal object TrackExceptionState {
    @Volatile
    private var registered = false

    @Synchronized
    fun registerExceptionCollector(context: Context, sdkVersion: String) {
        if (registered) return
        registered = true
        track.event.CloudConfig(context)
    }
}
