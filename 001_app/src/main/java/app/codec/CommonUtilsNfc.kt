package app.codec

import app.nfc4.NfcApduDataPacket
import app.nfc4.NfcDataPacket
import app.packet.PacketDefaults
import dalvelia.DalveLiaCodec

/**
 * A phone's share service data in the field layout (payload type 2), read by DalveLiaCodec; null
 * when it does not parse. The layout names no flags or events, so Bluetooth and Wi-Fi read as on,
 * as in a disc result that names none.
 */
fun CommonUtils.parsePacket(type: Byte, payload: ByteArray): NfcDataPacket? =
    DalveLiaCodec.parsePacket(payload, type.toInt(), PacketDefaults()).getOrNull()?.let {
        NfcApduDataPacket(
            deviceType = it.deviceType,
            connectable = false,
            version = type.toInt(),
            channel = it.version,
            capability = -1,
            address = it.deviceId,
            extraData = it.accountHash,
            featureEnabled = true,
            serviceEnabled = true,
            extendEnabled = false,
            actionHolder = null,
            mitm = emptyList(),
        )
    }
