package com.heytap.smarthome.scan.util

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Whether the device-discovery popup may show, as HeyThingsUtil asks before popping it. */
@RunWith(RobolectricTestRunner::class)
class PopConditionUtilTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun popupShowsOnAnIdleUnlockedScreen() {
        assertTrue(PopConditionUtil.checkCondition(context))
    }

    @Test
    fun eachBlockingStateStopsThePopup() {
        assertFalse(PopConditionUtil.checkCondition(null))

        val power = shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager)
        power.setIsInteractive(false)
        assertFalse(PopConditionUtil.checkCondition(context))
        power.setIsInteractive(true)

        // phone clone states 1..3 block, any other value does not
        Settings.Secure.putString(context.contentResolver, "changeover_status", "4")
        assertTrue(PopConditionUtil.checkCondition(context))
        Settings.Secure.putString(context.contentResolver, "changeover_status", "2")
        assertFalse(PopConditionUtil.checkCondition(context))
        Settings.Secure.putString(context.contentResolver, "changeover_status", "0")

        Settings.Global.putString(context.contentResolver, "debug_gamemode_value", "1")
        assertFalse(PopConditionUtil.checkCondition(context))
    }
}
