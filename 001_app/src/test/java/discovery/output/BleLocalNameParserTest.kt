package discovery.output

import app.contract.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The complete local name read out of a BLE advertisement, as a discovered phone describes itself. */
class BleLocalNameParserTest {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun theNameIsFoundAfterOtherStructures() {
        // flags (02 01 06), then the complete local name "Ab" (03 09 41 62), then padding
        val record = bytes(0x02, 0x01, 0x06, 0x03, 0x09, 0x41, 0x62, 0x00, 0x00)

        assertEquals("Ab", BleLocalNameParser.parseLocalName(record).getOrThrow())
    }

    @Test
    fun aRecordWithoutAWholeNameIsAFailure() {
        val noName = bytes(0x02, 0x01, 0x06, 0x00)
        val cutShort = bytes(0x02, 0x01, 0x06, 0x05, 0x09, 0x41)

        for (record in listOf(noName, cutShort)) {
            assertTrue(BleLocalNameParser.parseLocalName(record).exceptionOrNull() is ServiceException)
        }
    }
}
