/*
 * Callback contract for connection, disconnection and error events, with connection listeners that
 * can be added.
 */
package hotspot.listener

import app.events.EventBusRegistry
import sysevent.SysEvent
import sysevent.SysEventTopic

interface StateCallback {
	fun addConnectionListener(listener: ConnectionListener)
	fun onConnected(topic: SysEventTopic, registry: EventBusRegistry)
	fun onError(event: SysEvent)
	/**
	 * By default every generic event goes to onError unless an implementation overrides this.
	 */
	fun onEvent(event: SysEvent) = onError(event)
	fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry)
}
