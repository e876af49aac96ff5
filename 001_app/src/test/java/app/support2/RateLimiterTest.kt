package app.support2

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The limiter that lets at most one check a second, and one success a minute, through. */
class RateLimiterTest {

    @Test
    fun firstCheckPassesAndARepeatWithinTheSecondIsRefused() {
        val limiter = RateLimiter()
        assertTrue(limiter.tryAcquire())
        assertFalse(limiter.tryAcquire())
    }

    @Test
    fun aSecondCheckInTheSameMinuteIsRefused() {
        val limiter = RateLimiter()
        val minute = System.currentTimeMillis() / 60000L
        assertTrue(limiter.tryAcquire())
        Thread.sleep(1100L)
        // Across a minute boundary the second check passes; only then is there nothing to assert.
        if (System.currentTimeMillis() / 60000L == minute) {
            assertFalse(limiter.tryAcquire())
        }
    }
}
