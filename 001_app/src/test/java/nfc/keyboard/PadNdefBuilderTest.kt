package nfc.keyboard

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The new keyboard's multi-record tag data is an NDEF TLV: 0x03, the length of the serialized
 * message (one byte, or 0xFF and two bytes from 255 on), then the message, whatever its records hold.
 */
@RunWith(RobolectricTestRunner::class)
class PadNdefBuilderTest {

    private fun tlv(vararg records: NdefRecord) = PadNdefBuilder.buildMultiRecordData(records.toList()).getOrThrow().toList()

    @Test
    fun theLengthIsTheSerializedMessagesSize() {
        val touch = NdefRecord.createMime("app/ptctouch", byteArrayOf(3, 1, 2))
        // The iPhone's record, carrying an id.
        val ios = NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, byteArrayOf(7), byteArrayOf(4) + "example.com".toByteArray())
        val message = NdefMessage(arrayOf(touch, ios)).toByteArray()
        assertEquals(listOf<Byte>(0x03, message.size.toByte()) + message.toList(), tlv(touch, ios))

        val long = NdefRecord.createMime("app/ptctouch", ByteArray(300) { 1 })
        val longMessage = NdefMessage(arrayOf(long, ios)).toByteArray()
        assertEquals(listOf<Byte>(0x03, 0xFF.toByte(), (longMessage.size shr 8).toByte(), longMessage.size.toByte()) + longMessage.toList(),
            tlv(long, ios))
    }
}
