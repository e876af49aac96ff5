package com.heytap.smarthome.scan.api.scan.db.util

import android.content.Context
import com.heytap.smarthome.scan.api.scan.db.entity.ScanDeviceItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The record of scanned devices that the scan transactions keep, so that a device found again
 * within 30 days is known.
 */
@RunWith(RobolectricTestRunner::class)
class DbScanDeviceUtilTest {

    private val day = 24 * 3600 * 1000L

    private fun item(key: String, stamp: Long, stamp2: Long) = ScanDeviceItem().apply {
        deviceKey = key
        timeStamp = stamp
        timeStamp2 = stamp2
    }

    @Test
    fun aDeviceIsKeptOncePerKeyAndForgottenAfterThirtyDays() {
        val context: Context = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        // Either stamp within 30 days keeps a device listed.
        DbScanDeviceUtil.insertScanDevice(context, listOf(item("plug", now - 40 * day, now - 40 * day), item("fan", now - 40 * day, now)))
        DbScanDeviceUtil.updateScanDevice(context, listOf(item("lamp", now - day, now - day)))
        assertEquals(setOf("fan", "lamp"), DbScanDeviceUtil.getScanDeviceList(context, null).map { it.deviceKey }.toSet())

        // A key seen again is rewritten in place.
        DbScanDeviceUtil.updateScanDevice(context, listOf(item("lamp", now, now)))
        assertEquals(listOf(now), DbScanDeviceUtil.getScanDeviceList(context, "lamp").map { it.timeStamp })

        assertEquals(1, DbScanDeviceUtil.deleteScanDevice(context, "lamp"))
        assertEquals(emptyList<ScanDeviceItem>(), DbScanDeviceUtil.getScanDeviceList(context, "lamp"))
    }
}
