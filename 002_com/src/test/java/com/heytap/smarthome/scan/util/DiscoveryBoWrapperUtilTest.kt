package com.heytap.smarthome.scan.util

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse
import com.heytap.smarthome.api.autoscan.ssdp.SSDPEntity
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity
import com.heytap.smarthome.scan.api.scan.db.entity.ScanDeviceItem
import com.heytap.smarthome.scan.server.bo.DeviceRequestBo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which found device may pop up again, and how a server answer is matched to a LAN result. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryBoWrapperUtilTest {
    private val day = 24 * 3600 * 1000L
    private val now = 100 * day

    private fun shown(first: Long, second: Long) = ScanDeviceItem().apply {
        deviceKey = "lamp"
        timeStamp = first
        timeStamp2 = second
    }

    @Test
    fun aDeviceShownWithinADayOrTwiceWithinThirtyDaysDoesNotPopUpAgain() {
        assertTrue(DiscoveryBoWrapperUtil.cheskShowHalfScreen(listOf(shown(0, now - day / 2)), "lamp", now))
        assertTrue(DiscoveryBoWrapperUtil.cheskShowHalfScreen(listOf(shown(now - 10 * day, now - 20 * day)), "lamp", now))
        assertFalse(DiscoveryBoWrapperUtil.cheskShowHalfScreen(listOf(shown(now - 10 * day, 0)), "lamp", now))
        assertFalse(DiscoveryBoWrapperUtil.cheskShowHalfScreen(listOf(shown(now - 10 * day, now - 31 * day)), "lamp", now))
        assertFalse(DiscoveryBoWrapperUtil.cheskShowHalfScreen(listOf(shown(now, now)), "fan", now))
        assertFalse(DiscoveryBoWrapperUtil.cheskShowHalfScreen(null, "lamp", now))
    }

    @Test
    fun aShowingFillsAnEmptyOrStaleSlotElseReplacesTheOlderOne() {
        val item = shown(0, 0)
        DiscoveryBoWrapperUtil.processShowByScanHistory(now - 5 * day, item)
        assertEquals(now - 5 * day to 0L, item.timeStamp to item.timeStamp2)
        DiscoveryBoWrapperUtil.processShowByScanHistory(now - 2 * day, item)
        assertEquals(now - 5 * day to now - 2 * day, item.timeStamp to item.timeStamp2)
        DiscoveryBoWrapperUtil.processShowByScanHistory(now, item)
        assertEquals(now to now - 2 * day, item.timeStamp to item.timeStamp2)

        val stale = shown(now - day, now - 40 * day)
        DiscoveryBoWrapperUtil.processShowByScanHistory(now, stale)
        assertEquals(now - day to now, stale.timeStamp to stale.timeStamp2)
    }

    @Test
    fun aLanResultAndTheServersAnswerForItShareOneKey() {
        val scanned = SSDPScanEntity().apply {
            entity = SSDPEntity().apply { uuid = "u1"; category = "light" }
            quickAppInfo = NetworkConfigurationResponse.QuickAppInfo().apply { manufactureCode = "M7" }
        }
        val answer = DeviceRequestBo().apply { type = 8; manufactureCode = "M7"; ssdpDeviceId = "u1"; category = "light" }

        assertEquals("M7_u1_light", DiscoveryBoWrapperUtil.getSsdpScanEntityKey(scanned))
        assertEquals("M7_u1_light", DiscoveryBoWrapperUtil.getDiscoveryRequestBoKey(answer))
        answer.type = 2
        answer.mac = "AA:BB"
        assertEquals("AA:BB", DiscoveryBoWrapperUtil.getDiscoveryRequestBoKey(answer))
    }
}
