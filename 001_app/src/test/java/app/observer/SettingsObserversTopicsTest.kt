package app.observer

import android.content.Context
import android.os.Looper
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.statussync.ShareHandlerRegistry
import com.oplus.peldato.PeldaToApplication
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * Setting switches reach the subscribers that name them otherwise than their observers post them (game mode as
 * RusConfigImpl's Topic55/Topic54, the iPhone linker switch as LinkerIphoneSwitchFilter's names), through the
 * observers the status registry starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingsObserversTopicsTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
        }))
        ShareHandlerRegistry()
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun gameModeChangesReachTheNumberedTopicsTheirSubscribersUse() {
        val heard = LinkedBlockingQueue<SysEventTopic>()
        val subscriber = EventBusRegistry(source)
        listOf(SysEventTopic.Topic55, SysEventTopic.Topic54).forEach { subscriber.register(it) { _, event -> heard += event.topic } }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Each change's post is waited for before the next change (the bus may hand two quick posts on out of order).
        for ((value, topic) in listOf("1" to SysEventTopic.Topic55, "0" to SysEventTopic.Topic54)) {
            Settings.Global.putString(resolver, "debug_gamemode_value", value)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(topic, heard.poll(10, TimeUnit.SECONDS))
        }
    }

    @Test
    fun theIphoneLinkerToggleReachesTheLinkerIphoneSwitchSubscribers() {
        val heard = LinkedBlockingQueue<SysEventTopic>()
        val subscriber = EventBusRegistry(source)
        listOf(SysEventTopic.LinkerIphoneSwitchOn, SysEventTopic.LinkerIphoneSwitchOff).forEach {
            subscriber.register(it) { _, event -> heard += event.topic }
        }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        for ((value, topic) in listOf(1 to SysEventTopic.LinkerIphoneSwitchOn, 0 to SysEventTopic.LinkerIphoneSwitchOff)) {
            Settings.Secure.putInt(resolver, "iphone_linker_disabled", value)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(topic, heard.poll(10, TimeUnit.SECONDS))
        }
    }
}
