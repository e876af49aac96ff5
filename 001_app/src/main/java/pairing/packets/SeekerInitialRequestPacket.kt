/*
 * Encodes the seeker's opening pairing request as one flat byte string: type, two-byte major and
 * minor versions, advertise and key types, then name, model, both model ids, device type, rdi and
 * state. The device name and model text are written raw, with no tag or length, while each model
 * id is preceded by a one-byte length taken from its byte array.
 */
package pairing.packets

import app.hex.toTwoBytes
import app.contract.DeviceSpecMessage
import app.contract.ModelId
import app.hex.concat
import connection.connector.Payload2
import pair2.PairingClientProvider

class SeekerInitialRequestPacket(
        val messageType: Byte,
        val majorVersion: UInt,
        val minorVersion: UInt,
        val advType: Byte,
        val keyType: Byte,
        val deviceName: String,
        val modelFlag: Byte,
        val model: String,
        val preferKeyType: Byte,
        val oldModelId: ModelId,
        val bitFlags: Int,
        val newModelId: ModelId,
        val deviceType: DeviceSpecMessage,
        val rdi: ByteArray,
        val deviceState: Byte
)
    : PairingClientProvider {

    /**
     * bitFlags and the device type code are cut to their low byte by toByte(); for example,
     * bitFlags 0x1FF is written as 0xFF.
     */
    override fun toPayload(): Payload2 = Payload2(
            messageType,
            concat(
                    byteArrayOf(messageType),
                    majorVersion.toInt().toTwoBytes(),
                    minorVersion.toInt().toTwoBytes(),
                    byteArrayOf(advType),
                    byteArrayOf(keyType),
                    deviceName.toByteArray(Charsets.UTF_8), byteArrayOf(modelFlag),
                    model.toByteArray(Charsets.UTF_8), byteArrayOf(preferKeyType),
                    oldModelId.getBytes().size.toByte(), oldModelId.getBytes(),
                    bitFlags.toByte(),
                    newModelId.getBytes().size.toByte(), newModelId.getBytes(),
                    deviceType.code.toByte(),
                    rdi, byteArrayOf(deviceState)
            )
    )

    /**
     * Prints only some of the fields, and prints rdi by its contents rather than by array
     * identity.
     */
    override fun toString(): String {
        return "SeekerInitialRequestPacket(" +
                "messageType=$messageType, " +
                "majorVersion=$majorVersion, " +
                "minorVersion=$minorVersion, " +
                "advType=$advType, deviceName='$deviceName', " +
                "model='$model', " +
                "preferKeyType=$preferKeyType, " +
                "oldModelId=$oldModelId, " +
                "rdi=${rdi.contentToString()})," +
                "newModelId=$newModelId, " +
                "deviceType=$deviceType, " +
                "deviceState=$deviceState"
    }
}
