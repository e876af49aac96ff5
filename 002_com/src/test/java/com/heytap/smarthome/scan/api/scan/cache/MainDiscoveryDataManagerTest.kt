package com.heytap.smarthome.scan.api.scan.cache

import com.heytap.smarthome.scan.api.scan.score.ScoreDevice
import java.util.TreeMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Whether a scanned device is near enough to offer, as the HeyThings scan asks for each reading:
 * each RSSI adds the score of the first rule it reaches; 100 finds the device, below -100 loses it.
 */
@RunWith(RobolectricTestRunner::class)
class MainDiscoveryDataManagerTest {

    private val rules = TreeMap(mapOf(-40 to "100", -60 to "-50", -80 to "-100"))

    @Test
    fun aNearDeviceIsFoundAndStaysFoundUntilItsScoreFallsBelowTheLostLine() {
        val manager = MainDiscoveryDataManager.getInstance()
        manager.clearCache()
        val found = { rssi: Int -> manager.checkDistanceWithScoreRules(rules, "lamp", rssi) }

        assertEquals(listOf(true, true, true, true, true, false), listOf(-30, -50, -50, -50, -50, -90).map(found))
        // Another device is scored on its own, and a cleared cache starts every device again.
        val plug = { rssi: Int -> manager.checkDistanceWithScoreRules(rules, "plug", rssi) }
        assertEquals(listOf(false, false, true), listOf(-50, -30, -30).map(plug))
        manager.clearCache()
        assertFalse(plug(-50))
        assertFalse(manager.checkDistanceWithScoreRules(TreeMap<Int, String>(), "lamp", -30))
    }

    @Test
    fun aDeviceCopiedWithOtherRulesLeavesTheOriginalsRulesAsTheyAre() {
        val lamp = ScoreDevice.Builder().setKey("lamp").setPlan(rules).build()
        ScoreDevice.Builder(lamp).setPlan(TreeMap(mapOf(-90 to "-100"))).build()

        lamp.adjScore(-30)
        assertTrue(lamp.isFind)
    }
}
