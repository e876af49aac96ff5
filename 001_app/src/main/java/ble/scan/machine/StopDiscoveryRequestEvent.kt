/*
 * Asks the machine to stop scanning; the stop handlers only log the client.
 */
package ble.scan.machine

import app.contract.DiscoveryClient

class StopDiscoveryRequestEvent(
    val client: DiscoveryClient
) : StateMachineEvent(EventType.STOP_DISCOVERY_REQUEST)
