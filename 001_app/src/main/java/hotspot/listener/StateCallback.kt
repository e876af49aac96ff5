package hotspot.listener

import app.events.EventBusRegistry
import app.statussync.StatusSync
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Connect and disconnect events carry both their topic and the event registry.
 */
interface StateCallback {
	fun onSettingsChanged(settings: StatusSync.Settings)
	fun onConnected(topic: SysEventTopic, registry: EventBusRegistry)
	fun onError(event: SysEvent)
	fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry)
}
