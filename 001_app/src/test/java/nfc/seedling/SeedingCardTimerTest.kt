package nfc.seedling

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The seedling card's hide and retry timers: the first tick after one interval, at most maxCount ticks. */
@RunWith(RobolectricTestRunner::class)
class SeedingCardTimerTest {

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aCountedTimerTicksThatManyTimesOneIntervalApart() {
        var ticks = 0
        val timer = SeedingCardTimer(2000L, 2) { ticks++ }
        timer.start()

        advance(1999)
        assertEquals(0, ticks)
        advance(1)
        assertEquals(1, ticks)
        advance(10_000)
        assertEquals(2, ticks)
    }

    @Test
    fun anUncountedTimerTicksUntilCancelled() {
        var ticks = 0
        val timer = SeedingCardTimer(100L, null) { ticks++ }
        timer.start()
        advance(450)
        timer.cancel()
        advance(1000)
        assertEquals(4, ticks)
    }
}
