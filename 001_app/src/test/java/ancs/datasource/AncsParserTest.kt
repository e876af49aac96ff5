package ancs.datasource

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.hex.ByteArrayParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ANCS Data Source responses: ID byte, little-endian two-byte length, value. */
@RunWith(RobolectricTestRunner::class)
class AncsParserTest {

    private fun attr(id: Int, value: String): ByteArray {
        val bytes = value.toByteArray()
        return byteArrayOf(id.toByte(), (bytes.size and 0xff).toByte(), (bytes.size shr 8).toByte()) + bytes
    }

    @Test
    fun notificationAttributesAreReadByIdAndUnknownIdsStayAligned() {
        val data = byteArrayOf(0x01, 0x02, 0x0A, 0xFF.toByte()) +
            attr(1, "Hi") + attr(0xC8, "skip") + attr(3, "body") + attr(5, "20260101T120000")
        val parsed = AncsParser.parseNotificationAttributes(ByteArrayParser(data))
        assertEquals("01020AFF", parsed.notificationUid)
        assertEquals("Hi", parsed.title)
        assertEquals("body", parsed.message)
        assertEquals("20260101T120000", parsed.date)
    }

    @Test
    fun aNotificationWithoutDateOrCutShortIsRejected() {
        val noDate = byteArrayOf(0, 0, 0, 1) + attr(1, "Hi")
        val e = assertThrows(ServiceException::class.java) { AncsParser.parseNotificationAttributes(ByteArrayParser(noDate)) }
        assertEquals(ErrorCode2.ANCS_INCOMPLETE_NOTIFICATION_ATTRIBUTES, e.error)
        val cut = byteArrayOf(0, 0, 0, 1) + attr(5, "20260101").copyOf(6)
        assertThrows(ServiceException::class.java) { AncsParser.parseNotificationAttributes(ByteArrayParser(cut)) }
    }

    @Test
    fun appAttributesTrimTheTrailingNulAndNeedADisplayNameEntry() {
        val id = "com.apple.x\u0000".toByteArray()
        val parsed = AncsParser.parseAppAttributes(ByteArrayParser(id + attr(0, "Mail")), id.size)
        assertEquals("com.apple.x", parsed.appIdentifier)
        assertEquals("Mail", parsed.displayName)
        val empty = AncsParser.parseAppAttributes(ByteArrayParser(id + attr(0, "")), id.size)
        assertNull(empty.displayName)
        val e = assertThrows(ServiceException::class.java) { AncsParser.parseAppAttributes(ByteArrayParser(id + attr(1, "x")), id.size) }
        assertEquals(ErrorCode2.ANCS_INCOMPLETE_APP_ATTRIBUTES, e.error)
    }
}
