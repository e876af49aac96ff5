package com.oplus.norvono.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** RuleManager falls back to the last of sortedVersions() as the latest locally stored rule version. */
class CommonUtilKtTest {

    @Test
    fun sortedVersionsComparesSegmentsAsNumbersAndPadsMissingOnesWithZero() {
        val sorted = listOf("1.10", "1.9", "2", "1.2.1", "1.2").sortedVersions()

        assertEquals(listOf("1.2", "1.2.1", "1.9", "1.10", "2"), sorted)
        assertEquals(listOf("1.2", "1.2.0"), listOf("1.2", "1.2.0").sortedVersions())
    }
}
