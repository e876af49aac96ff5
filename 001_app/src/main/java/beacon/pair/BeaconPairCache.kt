/*
 * Holds the mutable state of one pairing run, which BeaconPair shares with the contracts through
 * its getter and setter lambdas.
 */
package beacon.pair

import accessory.AccessoryInfo
import app.ksc.KscPacket
import scp.SystemScpConnection

data class BeaconPairCache(
    var version: Int = 1,
    val connection: SystemScpConnection? = null,
    var scpAccessory: AccessoryInfo? = null,
    val remoteDeviceName: String = "",
    var remoteDeviceId: ByteArray = byteArrayOf(),
    var kscPacket: KscPacket? = null,
    val destinationAgentAddress: ByteArray = byteArrayOf()
)
