package app.statussync

import sysevent.SysEventTopic

/**
 * ShareHandlerRegistry calls onAdded when a topic's status turns true, and onRemoved when it turns
 * false.
 */
interface DeviceListener {
    /** The topics this listener serves; ShareHandlerRegistry routes each of them to it. */
    val eventTypes: Set<SysEventTopic> get() = emptySet()
    fun onAdded(topic: SysEventTopic)
    fun onRemoved(topic: SysEventTopic)
}
