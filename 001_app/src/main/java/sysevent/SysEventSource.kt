/*
 * Keeps per-topic subscriber registries, delivers each event to their topic handlers on background
 * coroutines, and tells one connection listener when a topic gains its first subscriber or loses
 * its last. Lists change only under the object's lock.
 */
package sysevent

import app.events.EventBusRegistry
import app.common.CommonHelper
import hotspot.listener.StateCallback
import hotspot.listener.ConnectionListener
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SysEventSource : StateCallback {

    val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    val subscribers = ConcurrentHashMap<SysEventTopic, MutableList<EventBusRegistry>>()

    var listener: ConnectionListener? = null

    override fun onError(event: SysEvent) {
        // Snapshot taken under the lock so concurrent subscribe or unsubscribe calls cannot alter
        // the list during delivery; no list means nothing is sent.
        val eventSubscribers = synchronized(this) { subscribers[event.topic]?.toList() } ?: return
        eventSubscribers.forEach {
            scope.launch {
                // Each registry gets its own coroutine; one without a handler for this topic is
                // skipped.
                it.listeners[event.topic]?.invoke(this, event)
            }
        }
    }

    override fun onConnected(topic: SysEventTopic, registry: EventBusRegistry) {
        var changed = false
        synchronized(this) {
            if (subscribers[topic] == null) {
                subscribers[topic] = arrayListOf()
            }
            subscribers[topic]!!.let {
                it.add(registry)
                // first subscriber for this topic
                changed = it.size == 1
            }
        }
        // Called outside the lock so the listener's work never holds it.
        if (changed) {
            listener?.onStateChanged(topic, true)
        }
    }

    override fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry) {
        var changed = false
        synchronized(this) {
            subscribers[topic]?.let {
                it.remove(registry)
                // last subscriber for this topic is gone
                changed = it.size == 0
            }
        }
        if (changed) {
            listener?.onStateChanged(topic, false)
        }
    }

    override fun addConnectionListener(listener: ConnectionListener) {
        this.listener = listener
    }
}
