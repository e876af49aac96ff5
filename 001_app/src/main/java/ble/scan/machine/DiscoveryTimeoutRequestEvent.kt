/*
 * Signals a scan timeout. The token must equal the active session's token to take effect.
 */
package ble.scan.machine

class DiscoveryTimeoutRequestEvent(
    val token: String
) : StateMachineEvent(EventType.DISCOVERY_TIMEOUT_REQUEST)
