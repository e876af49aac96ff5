/*
 * Wraps the delegate's listener for each call in a MetricsEventListener; the loader and
 * MetricsConfig passed in are null when no locator exists.
 */
package com.heytap.okhttp.extension

import metrics.MetricsConfig
import okhttp3.Call
import okhttp3.EventListener
import app.services2.ServiceLocator

class ExtEventListenerFactory(private val delegate: EventListener.Factory, private val config: ServiceLocator?) : EventListener.Factory {
    override fun create(call: Call): EventListener {
        val m = config?.get(MetricsConfig::class.java)
        return MetricsEventListener(delegate.create(call), config?.loader, m)

    }
}
