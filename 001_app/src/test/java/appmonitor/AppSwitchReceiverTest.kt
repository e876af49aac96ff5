package appmonitor

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.statussync.ShareHandlerRegistry
import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import com.oplus.app.OplusAppSwitchConfig
import com.oplus.app.OplusAppSwitchManager
import com.oplus.peldato.PeldaToApplication
import config.api.AppConfig2
import hotspot.listener.StateCallback
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import peldato.config.SupportedLinkReader
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * App switches: subscribing to the app topics registers one observer with the system's app-switch service,
 * following the enabled link apps (and the settings screen) on entering and the supported links on leaving;
 * each switch it is told of is reported under its topic with the app's name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppSwitchReceiverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val heard = LinkedBlockingQueue<SysEvent>()
    private val links = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
        when (m.name) {
            "getEnabledTopics" -> setOf("com.example.share.ShareActivity")
            "getWhitelist" -> setOf("com.example.share")
            else -> throw UnsupportedOperationException(m.name)
        }
    } as AppConfig2

    @Suppress("UNCHECKED_CAST")
    private fun observers() = OplusAppSwitchManager::class.java.getDeclaredField("observers")
        .apply { isAccessible = true }.get(OplusAppSwitchManager.getInstance()) as Map<OplusAppSwitchManager.OnAppSwitchObserver, OplusAppSwitchConfig?>

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            single<SupportedLinkReader> { SupportedLinkReader(links) }
        }))
        ShareHandlerRegistry()
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun switchesOfTheFollowedAppsAreReportedWithTheAppsName() {
        val before = observers().keys.toSet()
        val subscriber = EventBusRegistry(source)
        val topics = listOf(SysEventTopic.AppEnter, SysEventTopic.AppExit, SysEventTopic.ActivityEnter, SysEventTopic.ActivityExit)
        topics.forEach { topic -> subscriber.register(topic) { _, event -> heard += event } }
        val (observer, config) = (observers() - before).entries.single().toPair()
        assertEquals(listOf("com.example.share.ShareActivity", "com.android.settings.SettingsActivity"), config!!.appConfigs[1])
        assertEquals(listOf("com.example.share"), config.appConfigs[2])

        observer.onAppEnter(OplusAppEnterInfo("com.example.share"))
        observer.onActivityEnter(OplusAppEnterInfo("com.example.share.ShareActivity"))
        observer.onActivityExit(OplusAppExitInfo("com.example.share.ShareActivity"))
        observer.onAppExit(OplusAppExitInfo("com.example.share"))
        val got = List(4) { heard.poll(10, TimeUnit.SECONDS) }
        assertEquals(setOf(SysEvent(SysEventTopic.AppEnter, "com.example.share"),
            SysEvent(SysEventTopic.ActivityEnter, "com.example.share.ShareActivity"),
            SysEvent(SysEventTopic.ActivityExit, "com.example.share.ShareActivity"),
            SysEvent(SysEventTopic.AppExit, "com.example.share")), got.toSet())
        // A switch without a name is dropped.
        observer.onAppEnter(OplusAppEnterInfo(null))
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS))

        topics.forEach { subscriber.unregister(it) }
        assertEquals(before, observers().keys.toSet())
    }
}
