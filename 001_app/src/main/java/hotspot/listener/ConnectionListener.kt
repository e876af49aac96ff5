/*
 * Receives a system event topic together with whether it is supported.
 */
package hotspot.listener

import sysevent.SysEventTopic

interface ConnectionListener {
	fun onStateChanged(topic: SysEventTopic, supported: Boolean)
}
