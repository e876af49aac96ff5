package app.falsecount

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The KSC negotiations' retry limit (NFC data sync and beacon pairing): a peer whose KSC replies
 * fail ten times within five minutes of the first failure is refused, until five minutes have
 * passed since that first failure, when its count starts again; a blank id is never counted.
 */
@RunWith(RobolectricTestRunner::class)
class FalseCountUtilsTest {
    @After
    fun clear() = FalseCountUtils.records.clear()

    @Test
    fun aPeerIsRefusedAfterTenFailuresWithinFiveMinutesOnly() {
        repeat(9) { FalseCountUtils.increaseFalseCount("peer") }
        assertFalse(FalseCountUtils.isBlocked("peer"))
        FalseCountUtils.increaseFalseCount("peer")
        assertTrue(FalseCountUtils.isBlocked("peer"))
        assertFalse(FalseCountUtils.isBlocked("other"))

        // The first failure is now more than five minutes old: the peer is let through and counted anew.
        (FalseCountUtils.records["peer"] as FalseCountRecord).firstTime -= 300_001
        assertFalse(FalseCountUtils.isBlocked("peer"))
        FalseCountUtils.increaseFalseCount("peer")
        assertEquals(1, (FalseCountUtils.records["peer"] as FalseCountRecord).count)

        repeat(10) { FalseCountUtils.increaseFalseCount(" ") }
        assertFalse(FalseCountUtils.isBlocked(" "))
    }
}
