package precondition

import app.events.EventBusRegistry
import app.receiver.StatusRegistryTestBase
import app.statussync.RegistryCallback
import app.statussync.ShareHandlerRegistry
import appmonitor.AppSwitchReceiver
import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import com.oplus.peldato.PeldaToApplication
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEventTopic

/**
 * The senseless networking's watch of the settings page, as SenselessNetworkingImpl subscribes it: the app switch
 * receiver posts each activity that enters or leaves the front by its name, and the monitor's callback hears true
 * when the settings activity enters, false when it leaves, and nothing for any other activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingsActivityMonitorTest : StatusRegistryTestBase() {

    private val settings = "com.android.settings.SettingsActivity"

    @Test
    fun onlyTheSettingsActivityEnteringAndLeavingReachesTheCallback() {
        val told = LinkedBlockingQueue<Boolean>()
        val monitor = SettingsActivityMonitor { told += it }
        EventBusRegistry(source).apply {
            subscribe(SysEventTopic.ActivityEnter, SettingsActivityShownHandler(monitor))
            subscribe(SysEventTopic.ActivityExit, SettingsActivityHiddenHandler(monitor))
        }
        val receiver = AppSwitchReceiver(RegistryCallback(ShareHandlerRegistry()))

        receiver.onActivityEnter(OplusAppEnterInfo("com.example.MainActivity"))
        receiver.onActivityEnter(OplusAppEnterInfo(settings))
        assertEquals(true, told.poll(10, TimeUnit.SECONDS))
        receiver.onActivityExit(OplusAppExitInfo("com.example.MainActivity"))
        receiver.onActivityExit(OplusAppExitInfo(settings))
        assertEquals(false, told.poll(10, TimeUnit.SECONDS))
        assertNull(told.poll(300, TimeUnit.MILLISECONDS))
    }
}
