/*
 * Bundles the provider with the publisher and subscriber, exposes them through their DataCallback
 * and DeviceEventSource views, and creates the message receiver lazily.
 */
package fusion.discovery.cache

import app.device.event.DataCallback
import app.device.event.DeviceEventSource
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber

internal class FusionServiceContext(provider: FusionProvider, announcer: ConnServicePublisher, listener: ConnServiceSubscriber) {
    val provider: FusionProvider
    val announcer: DataCallback
    val listener: DeviceEventSource
    val msgExecutor: Lazy<FusionMsgReceiver>

    init {
        this.provider = provider
        this.announcer = announcer
        this.listener = listener
        // Creation waits until first access, when all fields are assigned, because the receiver
        // reads provider and announcer from this context.
        this.msgExecutor = lazy { FusionMsgReceiver(this) }
    }
}
