/*
 * Supplies the P2P status processor by returning the value held in
 * DeviceP2pStatusProcessorImpl.lazyInstance rather than building a new one per call.
 */
package com.oplus.peldato.connectionservice.collision

import androidx.annotation.Keep
import p2p.collision.P2pStatusProcessor
import p2p.collision.P2pStatusProcessorBuilder
import p2p.collision.DeviceP2pStatusProcessorImpl

@Keep
class DeviceP2pStatusProcessorFactoryImpl : P2pStatusProcessorBuilder {

    override fun build(): P2pStatusProcessor {
        return DeviceP2pStatusProcessorImpl.lazyInstance.value
    }
}
