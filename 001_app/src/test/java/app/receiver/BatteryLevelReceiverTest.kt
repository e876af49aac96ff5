package app.receiver

import android.content.Intent
import android.os.BatteryManager
import app.device6.DeviceHelper
import com.oplus.peldato.PeldaToApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEventTopic

/**
 * Battery broadcasts, through the receiver that the status registry starts while one of its topics is
 * subscribed: each new whole percentage is reported once with the raw level, 1 % and below also as a
 * low-battery shutdown, and the charger's coming and going with the charging status.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BatteryLevelReceiverTest : StatusRegistryTestBase() {

    private val savedPercent = DeviceHelper.connectionState

    @After
    fun restorePercent() {
        DeviceHelper.connectionState = savedPercent
    }

    private fun battery(level: Int, scale: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)

    @Test
    fun percentagesShutdownAndChargerReachTheSubscribers() {
        DeviceHelper.connectionState = -1
        subscribe(SysEventTopic.BatteryChanged, SysEventTopic.LowBatteryShutdown, SysEventTopic.PowerConnected,
            SysEventTopic.PowerDisconnected)

        send(battery(90, 200))  // 45 %
        send(battery(91, 200))  // still 45 %: not reported again
        send(battery(5, 0))     // no scale: dropped
        send(battery(3, 200))   // 1 %: also a shutdown
        send(Intent(Intent.ACTION_POWER_CONNECTED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        // No status of its own: the battery service's is sent.
        shadowOf(context.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
        send(Intent(Intent.ACTION_POWER_DISCONNECTED))

        val changed = mapOf("batteryCharging" to BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertEquals(counted(
            SysEventTopic.BatteryChanged to changed + ("batteryLevel" to 90),
            SysEventTopic.BatteryChanged to changed + ("batteryLevel" to 3),
            SysEventTopic.LowBatteryShutdown to 1,
            SysEventTopic.PowerConnected to BatteryManager.BATTERY_STATUS_CHARGING,
            SysEventTopic.PowerDisconnected to BatteryManager.BATTERY_STATUS_DISCHARGING,
        ), heard(5) { it.topic to it.data })
    }
}
