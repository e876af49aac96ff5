/*
 * Asks the machine to start a scan with this request, or to replace the running scan while active.
 */
package ble.scan.machine

import app.ble.scan.ScanRequest

class DiscoveryRequestEvent(
    val config: ScanRequest
) : StateMachineEvent(EventType.DISCOVERY_REQUEST) {
}
