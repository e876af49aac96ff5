package com.heytap.accessory.fastpaircore.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pairing failures are counted up to the limit, kept in their stored form and cleared by reset. */
@RunWith(RobolectricTestRunner::class)
class FalseCountTest {

    @Test
    fun failuresStopAtTheLimitAndSurviveTheStoredForm() {
        val count = FalseCount()
        repeat(12) { count.recordFailure() }
        assertEquals(10, count.failCount)
        assertTrue(count.isLimitReached)
        assertTrue(count.isInFailureWindow)

        val restored = FalseCount.fromStoreValue(count.toStoreValue())
        assertEquals(count.toStoreValue(), restored.toStoreValue())
        assertTrue(restored.isLimitReached)
        assertEquals(0, FalseCount.fromStoreValue("3").failCount)

        restored.reset()
        assertEquals("0;0", restored.toStoreValue())
        assertFalse(restored.isLimitReached)
    }
}
