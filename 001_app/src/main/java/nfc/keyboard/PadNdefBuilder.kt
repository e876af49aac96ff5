package nfc.keyboard

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import app.common.AppUtils
import app.errors.LoadException
import app.hex.bytesToHex
import app.log5.DiscLogger

/**
 * Builds multi-record NDEF data: prefix 0x03, then one length byte, then the serialized message.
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
        val sumLen = ndefMessage.records.sumOf {
            it.type.size + it.payload.size + 3
        }
        // Counts type, payload and 3 bytes per record, and toByte wraps sums above 255. E.g.
        // records of 2+20 and 10+30 bytes give 25+43=68 (0x44).
        val lenByte = sumLen.toByte()
        val result = byteArrayOf(0x03, lenByte) + ndefMessage.toByteArray()
        logger.info(
            "buildMultipleNdefRecordData: records.size=${records.size}, records=$records " +
                    "len=$sumLen, lenByte=${AppUtils.byteToHex(lenByte)} ${result.bytesToHex()}"
        )
        return Result.success(result)
    }
}
