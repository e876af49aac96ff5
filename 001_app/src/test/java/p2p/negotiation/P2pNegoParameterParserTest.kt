package p2p.negotiation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class P2pNegoParameterParserTest {

    @Test
    fun peerParametersAreReadFromTheirJsonNames() {
        val json = """{"header":"PNP","v":"1.0","2gchs":3,"gfreq":5180,"grole":1,"gssid":"DIRECT-ab","gpass":"secret"}"""

        val parameter = P2pNegoParameterParser.parse(json.toByteArray(Charsets.UTF_8))

        assertEquals(3, parameter.getSupported2GChannels())
        assertEquals(5180, parameter.getConnectedGroupFreq())
        assertEquals(1.toByte(), parameter.getConnectedGroupRole())
        assertEquals("DIRECT-ab", parameter.getConnectedGroupSsid())
        assertEquals("secret", parameter.getConnectedGroupPassPhrase())
    }

    @Test
    fun malformedJsonGivesTheDefaultParameters() {
        val parameter = P2pNegoParameterParser.parse("{\"gfreq\":".toByteArray(Charsets.UTF_8))

        assertEquals(0, parameter.getConnectedGroupFreq())
        assertNull(parameter.getConnectedGroupSsid())
    }
}
