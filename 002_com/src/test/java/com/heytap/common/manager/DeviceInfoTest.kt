package com.heytap.common.manager

import android.content.Context
import android.telephony.TelephonyManager
import com.heytap.common.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The carrier status the device reports: on mobile data it is the SIM's carrier as its short code.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {

    @Test
    fun onMobileDataTheStatusIsTheSimsCarrierCode() {
        val context: Context = RuntimeEnvironment.getApplication()
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setSimOperator("46001")
        telephony.setSimOperatorName("China Unicom")
        val device = DeviceInfo(context, Logger())

        device.setCarrierStatus()

        assertEquals("China Unicom", device.getCarrierName())
        assertEquals("cu", device.carrierStatus)
    }
}
