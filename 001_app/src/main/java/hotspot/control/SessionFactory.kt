/*
 * Single-method contract that builds a FilterResult for a device, or returns null.
 */
package hotspot.control

import app.device5.DeviceInfo2
import app.viewdata.FilterResult

interface SessionFactory {
	fun createSession(device: DeviceInfo2): FilterResult?
}
