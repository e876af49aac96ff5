/*
 * Contract combining per-device session creation with setting an SSID and starting.
 */
package hotspot.control

import app.device5.DeviceInfo2
import app.viewdata.FilterResult

interface SessionHandler {
	fun createSession(device: DeviceInfo2): FilterResult?
	fun setSsid(ssid: String)
	fun start( )
}
