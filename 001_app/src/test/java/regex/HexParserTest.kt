package regex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Hex digits read into an Int, and the checks on a digit run that would not fit one. */
class HexParserTest {

    @Test
    fun parsesDigitsOfEitherCase() {
        assertEquals(31, HexParser.parseHex("1f", 2))
        assertEquals(0xABCDEF, HexParser.parseHex("AbCdEf", 6))
        // Only the first endIndex characters are read.
        assertEquals(0x12, HexParser.parseHex("12zz", 2))
    }

    @Test
    fun rejectsANonHexCharacter() {
        assertThrows(NumberFormatException::class.java) { HexParser.parseHex("1g", 2) }
        assertThrows(NumberFormatException::class.java) { HexParser.parseHex("\u0131", 1) }
    }

    @Test
    fun leadingDigitsBeyondEightMustBeZero() {
        HexParser.checkLeadingZeros(0, 10, "00ffffffff")
        assertThrows(NumberFormatException::class.java) {
            HexParser.checkLeadingZeros(0, 10, "01ffffffff")
        }
        assertThrows(NumberFormatException::class.java) { HexParser.checkLeadingZeros(3, 3, "abc") }
    }
}
