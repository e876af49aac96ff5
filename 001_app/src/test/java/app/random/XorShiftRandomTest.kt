package app.random

import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XorShiftRandomTest {

    @Test
    fun successiveValuesAreNotAFixedStepApart() {
        val random = XorShiftRandom()
        val first = random.nextState()
        assertNotEquals(362437, random.nextState() - first)
    }
}
