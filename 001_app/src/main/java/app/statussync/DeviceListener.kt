package app.statussync

import sysevent.SysEventTopic

/**
 * ShareHandlerRegistry calls onAdded when a topic's status turns true, and onRemoved when it turns
 * false.
 */
interface DeviceListener {
    fun onAdded(topic: SysEventTopic)
    fun onRemoved(topic: SysEventTopic)
}
