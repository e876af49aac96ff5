/*
 * Keeps one handler per event topic and forwards connect, disconnect and event notifications to an
 * optional StateCallback; with no callback, every operation does nothing.
 */
package app.events

import hotspot.listener.StateCallback
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent
import sysevent.SysEventTopic
import java.util.concurrent.ConcurrentHashMap

class EventBusRegistry(
    private val bus: StateCallback? = null
) {
    /**
     * A second register on the same topic replaces the earlier handler.
     */
    val listeners = ConcurrentHashMap<SysEventTopic, Function2<CoroutineScope, SysEvent, Unit>>()

    fun register(
        topic: SysEventTopic,
        handler: Function2<CoroutineScope, SysEvent, Unit>,
    ) {
        // The handler is stored only when a bus exists, and that happens before onConnected
        // receives this registry.
        bus?.let {
            listeners[topic] = handler
            it.onConnected(topic, this@EventBusRegistry)
        }
    }

    fun subscribe(topic: SysEventTopic, handler: Function2<CoroutineScope, SysEvent, Unit>) = register(topic, handler)

    fun unsubscribe(topic: SysEventTopic) = unregister(topic)

    /** Sends an event without data on the topic through the bus. */
    fun post(topic: SysEventTopic) {
        bus?.onEvent(SysEvent(topic, null))
    }

    fun unregister(topic: SysEventTopic) {
        bus?.let {
            listeners.remove(topic)
            it.onDisconnected(topic, this@EventBusRegistry)
        }
    }
}
