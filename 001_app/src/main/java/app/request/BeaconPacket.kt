/*
 * Carries one client's service payload with link mode, timestamp, callbacks and flags; instances
 * compare by identity.
 */
package app.request

class BeaconPacket(
    val client: BeaconClient,
    val serviceName: String,
    val data: ByteArray,
    val type: LinkMode,
    val timestamp: Long,
    val callback: TxPowerLevel,
    val listener: IntervalLevel,
    val flags: Int,
)
