/*
 * Holds one event callback and subscribes it to a fixed set of eight topics on the
 * EventBusRegistry returned by getService. The connected flag guards register, so repeated calls
 * never subscribe twice.
 */
package app.wifip2p

import app.p2p.P2pEventHandler
import app.codec.CommonUtils
import app.events.EventBusRegistry
import sysevent.SysEvent
import sysevent.SysEventTopic
import java.util.concurrent.atomic.AtomicBoolean

class P2pSessionHolder(
    callbackHandler: P2pEventHandler
) {

    /**
     * The first register sets it to true and this class never resets it, so later register calls
     * do nothing.
     */
    val connected: AtomicBoolean = AtomicBoolean(false)

    val callback: (SysEvent) -> Unit = callbackHandler

    private val service = CommonUtils.lazyInit(NfcServiceLookup)

    fun getService(): EventBusRegistry {
        return service.value
    }

    /**
     * Hands every Wi-Fi P2P topic that the callback handles to it; only the first call registers.
     */
    fun register() {
        // compareAndSet checks and sets in one atomic step, so even concurrent callers register at
        // most once.
        if (connected.compareAndSet(false, true)) {
            for (topic in listOf(
                SysEventTopic.Topic117.instance, SysEventTopic.Topic118.instance,
                SysEventTopic.Topic119.instance, SysEventTopic.Topic120.instance,
                SysEventTopic.Topic121.instance, SysEventTopic.Topic122.instance,
                SysEventTopic.Topic123.instance, SysEventTopic.Topic124.instance
            )) {
                // Each topic gets its own subscription. The source argument is dropped, so only
                // the event reaches the callback.
                getService().register(topic) { _, event -> callback(event) }
            }
        }
    }

}
