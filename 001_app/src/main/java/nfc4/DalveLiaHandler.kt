/*
 * Turns raw peer bytes into a DalveLia packet. The first byte is a format version, and the rest is
 * decrypted and handed to DalveLiaCodec. Errors come back as Result failures instead of thrown
 * exceptions. The shared adapter and logger here are also used by the NFC job classes.
 */
package nfc4

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.peldato.discovery.adapter.nfc.AndroidNfcAdapter
import app.log5.DiscLogger
import nfc.DalveLia
import nfc.crypto.Decryptor
import dalvelia.DalveLiaCodec
import app.packet.PacketDefaults as ParseContext

object DalveLiaHandler {

    val adapter = AndroidNfcAdapter()
    val logger = DiscLogger("NFC-DISC", "AndroidNfcAdapter")

    fun toDalveLia(data: ByteArray, context: ParseContext): Result<DalveLia> {
        val deviceType = DeviceType2.ALL
        try {
            if (data.isEmpty()) {
                return Result.failure(
                    ServiceException(ErrorCode2.INTERNAL_ERROR, "receive data from peer is empty")
                )
            }

            val version: Byte = data[0]

            val rawData: ByteArray = data.copyOfRange(1, data.size)
            // decrypt
            val decryptor = Decryptor.lazyDecryptor.value.decrypt(rawData)

            // The version byte is read unsigned, so 0xFF counts as 255 and is rejected. Versions 0
            // to 3 are parsed; for example, a leading 0x02 goes to parsePacket.
            if ((version.toInt() and 0xFF) <= 3) {
                return DalveLiaCodec.parsePacket(decryptor, version.toInt(), context)
            } else {
                return Result.failure(
                    ServiceException(
                        ErrorCode2.INTERNAL_ERROR, "future disc version not supported"
                    )
                )
            }
        } catch (ex: Exception) {
            logger.error("toDalveLia error: ${ex.stackTraceToString()}", null)
        }
        return Result.failure(
            ServiceException(ErrorCode2.INTERNAL_ERROR, "nfc data parse error")
        )
    }
}
