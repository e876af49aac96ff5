/*
 * Discovery callback that acts only on found devices. Each found device goes to the filter's
 * matches2 together with the state listener. When no filter was given, the device is only logged.
 * Start, stop and lost events are ignored.
 */
package connection.nsd.builder

import app.discovery3.DiscoveredDeviceInfo
import app.listener2.DiscCallbackExtended
import listeners2.StateListener
import app.logging2.ConnectionLog
import app.pair.reconnect.DeviceFilter

internal class ReconnectVeldaNoListener(
    private val filter: DeviceFilter?,
    private val sdpBuilder: StateListener,
) : DiscCallbackExtended {
    override fun onStarted() {}

    override fun onDeviceInfoFound(deviceInfo: DiscoveredDeviceInfo) {
        if (filter == null) {
            ConnectionLog.logConnectionInfoWithTag(
                "NSD_ReconnectVeldaNoBuilder",
                "onDeviceFounded, filter is null",
            )
            return
        }

        filter.matches2(deviceInfo, sdpBuilder)
    }

    override fun onDeviceInfoLost(deviceInfo: DiscoveredDeviceInfo) {}

    override fun onStopped() {}
}
