package app.beacon2

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A scanned beacon link advert (magic 0xAF, version 0 and advertise type 13, payload type 7) gives
 * its plain service characteristic; an advert with another magic is refused.
 */
@RunWith(RobolectricTestRunner::class)
class BeaconPacketParserTest {
    @Test
    fun aPlainBeaconLinkAdvertGivesItsServiceCharacteristic() {
        // uuid 1, length 3 (type and two data bytes), type 5
        val advert = byteArrayOf(0xAF.toByte(), 0x34, 7, 1, 3, 5, 0x11, 0x22)
        val service = BeaconPacketParser.parseServicePacket(advert).getOrThrow()
        assertEquals(5.toByte(), service.type)
        assertArrayEquals(byteArrayOf(0x11, 0x22), service.data)

        advert[0] = 0x12
        assertTrue(BeaconPacketParser.parseServicePacket(advert).isFailure)
    }
}
