package com.oplus.pantaconnect.discovery.entry

import androidx.annotation.Keep

import discovery2.DiscoveryRequestDispatcherImpl
import app.dispatch.HeartbeatBuilder
import app.dispatch.HeartbeatRequestBase

@Keep
class DiscoveryRequestDispatcherFactoryImpl : HeartbeatBuilder {
    /**
     * Returns a new DiscoveryRequestDispatcherImpl on every call; nothing is cached.
     */
    override fun build(): HeartbeatRequestBase {
        return DiscoveryRequestDispatcherImpl()
    }
}
