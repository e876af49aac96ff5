package nfc.keyboard

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import app.common.AppUtils
import app.errors.LoadException
import app.hex.bytesToHex
import app.log5.DiscLogger

/**
 * Builds multi-record NDEF data: prefix 0x03, then the length (one byte, or 0xFF and two bytes
 * from 255 on), then the serialized message.
 */
object PadNdefBuilder {
    private val logger = DiscLogger("NFC-Keyboard", "PadNdefBuilder")

    /**
     * build multiple ndef record data
     * @return data
     */
    fun buildMultiRecordData(records: List<NdefRecord>): Result<ByteArray> {
        if (records.size < 2) {
            logger.info("buildMultipleNdefRecordData invalid record size:${records.size}")
            return Result.failure(LoadException("invalid ndef record size"))
        }
        val ndefMessage = NdefMessage(records.toTypedArray())
        val messageBytes = ndefMessage.toByteArray()
        val sumLen = messageBytes.size
        // The length is the size of the serialized message; from 255 on it is written as
        // 0xFF followed by two big-endian length bytes.
        val lenByte = sumLen.toByte()
        val lenField = if (sumLen < 0xFF) {
            byteArrayOf(lenByte)
        } else {
            byteArrayOf(0xFF.toByte(), (sumLen shr 8).toByte(), lenByte)
        }
        val result = byteArrayOf(0x03) + lenField + messageBytes
        logger.info(
            "buildMultipleNdefRecordData: records.size=${records.size}, records=$records " +
                    "len=$sumLen, lenByte=${AppUtils.byteToHex(lenByte)} ${result.bytesToHex()}"
        )
        return Result.success(result)
    }
}
