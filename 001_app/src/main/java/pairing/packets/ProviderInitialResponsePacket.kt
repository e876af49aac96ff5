/*
 * Encodes the provider's first pairing reply: a fixed head of flag, two-byte major and minor
 * versions, result code, key type and two-byte registration version, then tagged fields 1 to 4,
 * each of which encodeField drops when empty.
 */
package pairing.packets

import app.hex.toTwoBytes
import app.hex.concat
import app.hex.hexToBytes
import connection.connector.Payload2
import pair2.PairingClientProvider

data class ProviderInitialResponsePacket(
        val flag: Byte = 0x01.toByte(),
        val majorVersion: UInt = 1u,
        val minorVersion: UInt = 12u,
        val resultCode: Byte,
        val keyBasedType: Byte,
        val regVersion: UInt,
        val unfixDeviceInfo: String = "",
        val rdi: List<Byte> = emptyList(),
        val version: String= "16.11.60",
        val deviceState: Byte = 0x00.toByte()
) : PairingClientProvider {

    /**
     * Field 4 is always written because deviceState is one byte; fields 1 and 2 disappear under
     * their default empty string and list.
     */
    override fun toPayload(): Payload2 = Payload2(
            flag,
            concat(
                    byteArrayOf(flag),
                    majorVersion.toInt().toTwoBytes(),
                    minorVersion.toInt().toTwoBytes(),
                    byteArrayOf(resultCode),
                    byteArrayOf(keyBasedType),
                    regVersion.toInt().toTwoBytes(),
                    encodeField(1, unfixDeviceInfo.toByteArray(Charsets.UTF_8)),
                    encodeField(2, rdi.toByteArray()),
                    encodeField(3, version.toByteArray(Charsets.UTF_8)),
                    encodeField(4, byteArrayOf(deviceState))
            )
    )

    companion object {

        // Tag byte, length byte and value; an empty value is left out
        fun encodeField(tag: Byte, value: ByteArray): ByteArray =
                if (value.isNotEmpty()) {
                    // The length takes one byte from toByte(); the default version "16.11.60"
                    // gives tag 3, length 8, then its 8 UTF-8 bytes.
                    byteArrayOf(tag) + byteArrayOf(value.size.toByte()) + value
                } else {
                    ByteArray(0)
                }
    }
}
