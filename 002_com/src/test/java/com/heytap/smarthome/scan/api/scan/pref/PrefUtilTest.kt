package com.heytap.smarthome.scan.api.scan.pref

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The daily counters that cap the smart-home scans and popups. */
@RunWith(RobolectricTestRunner::class)
class PrefUtilTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aCountHoldsForTheDayAndStopsAtItsCap() {
        PrefUtil.setScanLimitTimes(context, 50)
        PrefUtil.setScanLimitTimes(context, 51)
        assertEquals(50, PrefUtil.getScanLimitTimes(context))

        PrefUtil.setDialogLimitTimes(context, 3)
        PrefUtil.setDialogLimitTimes(context, 4)
        assertEquals(3, PrefUtil.getDialogLimitTimes(context))

        PrefUtil.setNotifyCheckLimitTimes(context, 50)
        PrefUtil.setNotifyCheckLimitTimes(context, 51)
        assertEquals(50, PrefUtil.getNotifyCheckLimitTimes(context))
    }

    @Test
    fun aCountFromAnotherDayOrUnreadableReadsAsZero() {
        val prefs = context.createDeviceProtectedStorageContext()
            .getSharedPreferences(context.packageName + "_smarthome_scan_prefs", Context.MODE_PRIVATE)
        prefs.edit().putString("pref.discovery.dialog.limit.times", "20200101##3")
            .putString("pref.discovery.scan.limit.time", "garbage").commit()

        assertEquals(0, PrefUtil.getDialogLimitTimes(context))
        assertEquals(0, PrefUtil.getScanLimitTimes(context))
    }
}
