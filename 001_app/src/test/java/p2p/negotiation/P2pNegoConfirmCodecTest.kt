package p2p.negotiation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The Wi-Fi Direct negotiation's confirm message, as each side writes and reads it. */
class P2pNegoConfirmCodecTest {

    @Test
    fun aConfirmReadsBackAsWritten() {
        val confirm = P2pNegoConfirm(1, 2, 1, 5180, "DIRECT-ab", "secret", "02:11:22:33:44:55")

        assertEquals(confirm, P2pNegoConfirmCodec.parse(P2pNegoConfirmCodec.serialize(confirm)))
    }

    @Test
    fun anotherHeaderOrBrokenJsonIsNoConfirm() {
        assertNull(P2pNegoConfirmCodec.parse("""{"header":"PNP","go":1}""".toByteArray()))
        assertNull(P2pNegoConfirmCodec.parse("""{"header":"PNC",""".toByteArray()))
    }

    @Test
    fun aPasswordLongerThanAGroupAllowsIsLeftOut() {
        val confirm = P2pNegoConfirm(groupSsid = "DIRECT-ab", groupPassWord = "p".repeat(64))

        assertEquals("", P2pNegoConfirmCodec.parse(P2pNegoConfirmCodec.serialize(confirm))!!.groupPassWord)
    }
}
