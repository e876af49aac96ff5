package app.receiver

import android.app.KeyguardManager
import android.content.Intent
import app.codec.CommonUtils
import app.di3.ComponentBundle
import app.peer.ConnectionSession
import app.peer.ForwardingConnection
import app.session.ServiceResolverA
import app.session.SessionStats
import com.oplus.peldato.PeldaToApplication
import device2.DeviceInfo2
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import statistics.StatisticsTracker
import sysevent.SysEventTopic

/**
 * Screen broadcasts, through the receiver that the status registry starts while one of its topics is
 * subscribed: each screen-on is counted in its hour of the day's statistics (24 fields, kept across
 * broadcasts), and an unlock tells the linker's unlock receiver, while a watch is connected, whether a
 * screen password is set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ScreenStateReceiverTest : StatusRegistryTestBase() {

    private val stats = SessionStats.sharedInstance
    private val savedCounters = stats.counters
    private val savedTimestamps = ArrayList(stats.timestamps)
    private val savedUpdate = stats.lastUpdateTime

    // A connected watch (device type 1 over transport 0), as the forwarding connection lists it.
    private val watch = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DeviceInfo2::class.java)) { _, m, _ ->
        when (m.name) { "getDeviceType" -> 1; "getTransportType" -> 0; "toString" -> "watch"; else -> null }
    } as DeviceInfo2
    private val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionSession::class.java)) { _, m, _ ->
        if (m.name == "getConnectedDevices") listOf(watch) else null
    } as ConnectionSession

    override fun ComponentBundle.definitions() {
        single<ForwardingConnection> { ForwardingConnection(session) }
    }

    @After
    fun restoreStats() {
        stats.counters = savedCounters
        stats.timestamps.clear()
        stats.timestamps.addAll(savedTimestamps)
        stats.lastUpdateTime = savedUpdate
    }

    @Test
    fun screenOnsAreCountedAndAnUnlockIsToldToTheLinker() {
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        subscribe(SysEventTopic.ScreenOn, SysEventTopic.ScreenUnlock)

        send(Intent(Intent.ACTION_SCREEN_ON))
        send(Intent(Intent.ACTION_SCREEN_ON))
        send(Intent(Intent.ACTION_USER_PRESENT))

        assertEquals(counted(SysEventTopic.ScreenOn, SysEventTopic.ScreenOn, SysEventTopic.ScreenUnlock), heard(3) { it.topic })
        val reporter = (CommonUtils.lazyInit(ServiceResolverA).value as StatisticsTracker).reporter!!
        val counts = reporter.getConfig("PeldaToDailyPreferences", "screen_on_count")!!.split("|").map { it.toInt() }
        assertEquals(24, counts.size)
        assertEquals(2, counts.sum())
        assertTrue(stats.timestamps.isEmpty())

        val told = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .single { it.action == "com.oplus.synergy.action.action_screen_unlocked" }
        assertEquals("com.oplus.linker/com.oplus.linker.unlock.OnetScreenUnlockReceiver", told.component!!.flattenToString())
        assertTrue(told.getBooleanExtra("key_is_screen_password_enable", false))
    }
}
