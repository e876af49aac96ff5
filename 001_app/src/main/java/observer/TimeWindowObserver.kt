package observer

import app.statussync.DeviceListener
import app.statussync.RegistryCallback
import sysevent.SysEventTopic

/**
 * The time window listener of ShareHandlerRegistry. No file names a topic or a setting of it, so
 * getEvents() lists none and the registry routes nothing to it.
 */
class TimeWindowObserver(@Suppress("UNUSED_PARAMETER") callback: RegistryCallback) : DeviceListener {

    fun getEvents(): Set<SysEventTopic> = eventTypes

    override fun onAdded(topic: SysEventTopic) {}

    override fun onRemoved(topic: SysEventTopic) {}
}
