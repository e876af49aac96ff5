package app.nfc4

import app.contract.DeviceTypes
import app.device2.DeviceConfig
import app.logging.TaggedLogger
import nfc.strategy.ActionHolder
import nfc.strategy.ActionInfo
import nfc.strategy.ActionType

/** Reads a phone's protobuf share service data (payload type 3). */
object NfcApduDataReader {
    val logger = TaggedLogger("NFC-DISC", "NfcApduDataReader")

    private fun actionOf(name: String): ActionType =
        ActionType.entries.firstOrNull { it.name == name } ?: ActionType.EMPTY_ACTION

    fun fromMessage(message: DeviceConfig, type: Byte): NfcApduDataPacket = NfcApduDataPacket(
        deviceType = DeviceTypes.fromMajor(message.deviceType),
        connectable = false,
        version = type.toInt(),
        channel = message.version,
        capability = message.connectType,
        address = message.btMacAddress,
        extraData = message.serviceParams.accountHash.toByteArray(),
        featureEnabled = message.btEnabled,
        serviceEnabled = message.wifiEnabled,
        extendEnabled = message.d2DEnabled,
        actionHolder = if (message.hasNfcEvent()) message.nfcEvent.let {
            ActionHolder(it.packageName, actionOf(it.nfcAction.name), it.fileCount)
        } else null,
        mitm = message.nfcExcludeEventList.map {
            ActionInfo(it.packageName, actionOf(it.nfcAction.name), it.localDeviceId, it.remoteDeviceId)
        },
    )
}
