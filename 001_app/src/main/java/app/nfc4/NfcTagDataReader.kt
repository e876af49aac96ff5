package app.nfc4

import app.contract.DeviceTypes
import app.logging.TaggedLogger

/** Builds a pad's packet from its parsed type/length/value fields. */
object NfcTagDataReader {
    val logger = TaggedLogger("NFC-DISC", "NfcTagDataReader")

    /** Null when the fields lack the headers or the address; absent flags read as off. */
    fun build(fields: List<NfcTlvField>): NfcTagDataPacket? {
        val version = fields.filterIsInstance<NfcTlvField.FirstHeader>().firstOrNull() ?: return null
        val type = fields.filterIsInstance<NfcTlvField.SecondHeader>().firstOrNull() ?: return null
        val address = fields.filterIsInstance<NfcTlvField.Type2Text>().firstOrNull() ?: return null
        return NfcTagDataPacket(
            deviceType = DeviceTypes.fromMajor(type.value.toInt() and 0xff),
            connectable = false,
            version = version.value.toInt() and 0xff,
            channel = fields.filterIsInstance<NfcTlvField.Type6Byte>().firstOrNull()?.value?.toInt() ?: -1,
            capability = fields.filterIsInstance<NfcTlvField.Type1Byte>().firstOrNull()?.value?.toInt() ?: -1,
            address = address.value.decodeToString(),
            extraData = fields.filterIsInstance<NfcTlvField.Type7Bytes>().firstOrNull()?.value ?: ByteArray(0),
            featureEnabled = fields.filterIsInstance<NfcTlvField.Type3Flag>().firstOrNull()?.value ?: false,
            serviceEnabled = fields.filterIsInstance<NfcTlvField.Type4Flag>().firstOrNull()?.value ?: false,
            extendEnabled = fields.filterIsInstance<NfcTlvField.Type5Flag>().firstOrNull()?.value ?: false,
        )
    }
}
