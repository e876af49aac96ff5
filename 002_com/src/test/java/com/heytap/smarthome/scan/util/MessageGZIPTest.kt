package com.heytap.smarthome.scan.util

import android.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The GZIP codec that the quick-app scan rules travel in (gzip, then URL-safe Base64). */
@RunWith(RobolectricTestRunner::class)
class MessageGZIPTest {

    @Test
    fun aRuleRoundTripsThroughGzipAndBase64() {
        val rule = """{"ssidPrefix":"HeyThings.","rssi":-60}"""
        val sent = Base64.encodeToString(MessageGZIP.compressToByte(rule), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        assertEquals(rule, MessageGZIP.uncompressToString(Base64.decode(sent, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))

        val text = "温度 sensor"
        val packed = MessageGZIP.compressToByte(text, "UTF-8")
        assertEquals(text, MessageGZIP.uncompressToString(packed, "UTF-8"))
        assertEquals(text, MessageGZIP.unCompressGzip(packed.inputStream(), "UTF-8"))
        assertArrayEquals(text.toByteArray(), MessageGZIP.uncompressToByte(MessageGZIP.compressToByte(text.toByteArray())))
    }

    @Test
    fun brokenInputGivesWhatWasInflatedOrNullAndNothingIsThrown() {
        val long = "0123456789".repeat(200)
        val truncated = MessageGZIP.compressToByte(long.toByteArray()).let { it.copyOf(it.size - 12) }
        val partial = MessageGZIP.uncompressToByte(truncated)
        assertTrue(long.startsWith(String(partial)))

        val garbage = "not gzip".toByteArray()
        assertEquals("", MessageGZIP.uncompressToString(garbage))
        assertNull(MessageGZIP.uncompressToString(garbage, "UTF-8"))
        assertNull(MessageGZIP.unCompressGzip(garbage.inputStream(), "UTF-8"))
        assertNull(MessageGZIP.compressToByte(""))
        assertNull(MessageGZIP.uncompressToByte(ByteArray(0)))
    }
}
