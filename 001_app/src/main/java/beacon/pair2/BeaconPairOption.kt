/*
 * Carries the pairing role, the SCP connection and the getter and setter callbacks through which a
 * pairing step reads and stores shared pairing state. BeaconPairInitContract reads only pairRole
 * and connection.
 */
package beacon.pair2

import accessory.AccessoryInfo
import app.ksc.KscPacket
import beacon.NegotiationRole
import scp.SystemScpConnection

data class BeaconPairOption(
    val pairRole: NegotiationRole,
    val connection: SystemScpConnection,
    val telHash: ByteArray,
    val btMacAddress: String,
    val setVersion: (version: Int) -> Unit,
    val getVersion: () -> Int,
    val getRemoteDeviceId: () -> ByteArray?,
    val setRemoteDeviceId: (deviceId: ByteArray) -> Unit,
    val setKscPacket: (kscPacket: KscPacket) -> Unit,
    val getKscPacket: () -> KscPacket?,
    val setScpAccessory: (scpAccessory: AccessoryInfo) -> Unit,
    val l2capPsm: Int,
)
