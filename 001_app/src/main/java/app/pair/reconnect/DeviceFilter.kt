/*
 * Contract deciding whether a discovered device matches, given a listener to report to.
 */
package app.pair.reconnect

import app.discovery3.DiscoveredDeviceInfo
import listeners2.StateListener as AgentResponseListener

interface DeviceFilter {

    fun matches2(
        device: DiscoveredDeviceInfo,
        listener: AgentResponseListener,
    ): Boolean
}
