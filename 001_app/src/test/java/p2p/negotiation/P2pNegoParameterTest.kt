package p2p.negotiation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The negotiation parameters a device sends: zero numbers are left out, and the peer's capability rules. */
@RunWith(RobolectricTestRunner::class)
class P2pNegoParameterTest {

    @Test
    fun zeroNumbersAreLeftOutOfTheJsonAndTheRestReadsBack() {
        val sent = P2pNegoParameter(supported5GChannels = 7, connectedGroupFreq = 5180, connectedGroupSsid = "DIRECT-x", goIntent = 0)

        val json = String(sent.toJsonBytes(), Charsets.UTF_8)

        assertEquals("""{"header":"PNP","v":"1.0","5gchs":7,"gfreq":5180,"gssid":"DIRECT-x"}""", json)
        assertEquals(sent, P2pNegoParameterParser.parse(json.toByteArray(Charsets.UTF_8)))
    }

    @Test
    fun bandsAndPhyAreBitsWithNothingReportedMeaningAnyAndDbsIsAnExactValue() {
        fun p(bands: Int = 0, dbs: Int = 0, phy: Int = 0) =
            P2pNegoParameter(supportedBands = bands.toByte(), supportedDBS = dbs.toByte(), supportedPHY = phy.toByte())

        assertEquals(listOf(true, false, true), listOf(0, 0x01, 0x03).map { p(bands = it).supportsBands() })
        assertEquals(listOf(false, true, true, false), listOf(0x01, 0x02, 0x03, 0x07).map { p(dbs = it).supportsDbs() })
        assertTrue(p(phy = 0x06).supportsPhyMode2() && p(phy = 0x06).supportsPhyMode4())
        assertFalse(p(phy = 0x04).supportsPhyMode2())
        assertFalse(p(phy = 0x02).supportsPhyMode4())
        assertTrue(p().supportsPhyMode2() && p().supportsPhyMode4())
    }
}
