package discovery5

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IosDetectionFilterTest {

    /** A near detection that no new reading renews times out: the state moves to TIME_OUT, reported once. */
    @Test
    fun nearDetectionTimesOutAndReportsOnce() = runBlocking {
        val reported = mutableListOf<DetectionState>()
        val filter = IosDetectionFilter { reported.add(it) }
        filter.state = DetectionState.NEAR

        filter.nearDistanceTimeout()

        assertEquals(DetectionState.TIME_OUT, filter.state)
        assertEquals(listOf(DetectionState.TIME_OUT), reported)
    }
}
