package app.nfc4

import app.contract.DeviceType2
import nfc.strategy.ActionHolder
import nfc.strategy.ActionInfo

/** What a remote device's share service data says of it, parsed from one of its two layouts. */
sealed interface NfcDataPacket {
    val deviceType: DeviceType2
    val connectable: Boolean
    val version: Int
    val channel: Int
    val capability: Int
    val address: String
    val extraData: ByteArray
    val featureEnabled: Boolean
    val serviceEnabled: Boolean
    val extendEnabled: Boolean
}

/** The type/length/value layout a pad advertises ([NfcTagDataReader.build]). */
class NfcTagDataPacket(
    override val deviceType: DeviceType2,
    override val connectable: Boolean,
    override val version: Int,
    override val channel: Int,
    override val capability: Int,
    override val address: String,
    override val extraData: ByteArray,
    override val featureEnabled: Boolean,
    override val serviceEnabled: Boolean,
    override val extendEnabled: Boolean,
) : NfcDataPacket {
    override fun toString(): String =
        "NfcTagDataPacket(deviceType=$deviceType, version=$version, channel=$channel, capability=$capability, " +
            "bt=$featureEnabled, wifi=$serviceEnabled, d2d=$extendEnabled)"
}

/** The layout a phone advertises: the older field list or the protobuf message ([NfcApduDataReader]). */
class NfcApduDataPacket(
    override val deviceType: DeviceType2,
    override val connectable: Boolean,
    override val version: Int,
    override val channel: Int,
    override val capability: Int,
    override val address: String,
    override val extraData: ByteArray,
    override val featureEnabled: Boolean,
    override val serviceEnabled: Boolean,
    override val extendEnabled: Boolean,
    val actionHolder: ActionHolder?,
    val mitm: List<ActionInfo>,
) : NfcDataPacket {
    override fun toString(): String =
        "NfcApduDataPacket(deviceType=$deviceType, version=$version, channel=$channel, capability=$capability, " +
            "bt=$featureEnabled, wifi=$serviceEnabled, d2d=$extendEnabled, event=$actionHolder, excludeEvents=$mitm)"
}
