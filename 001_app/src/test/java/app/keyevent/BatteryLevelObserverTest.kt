package app.keyevent

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import findmy.FindMyController
import findmy2.FindUtils
import java.lang.reflect.Proxy
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The find-my power-off watch's battery side: once the battery watch is on, a level of 1 % or less asks
 * find-my's provider for its "lowPower" finding; higher levels ask nothing, and the watch off stops it.
 */
@RunWith(RobolectricTestRunner::class)
class BatteryLevelObserverTest {
    private val keys = listOf(Context::class.java, FindUtils::class.java, EventBusRegistry::class.java).map { it.name }
    private val saved = keys.associateWith { ServiceContainer.registry.container.definitions[it] }
    private val source = SysEventSource()
    private val calls = ShutDownObserverTest.calls

    private val controller = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FindMyController::class.java)) { _, m, _ ->
        when (m.name) {
            "checkFindSwitch" -> 1
            "isPowerOffBleFindingSupport" -> true
            else -> null
        }
    } as FindMyController

    @Before
    fun setUp() {
        calls.clear()
        Robolectric.buildContentProvider(ShutDownObserverTest.FindMyProvider::class.java)
            .create("com.coloros.findmyphone.provider.SharedProvider")
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<FindUtils> { FindUtils(controller) }
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
    }

    @After
    fun restore() {
        calls.clear()
        source.scope.cancel()
        for ((key, value) in saved) {
            if (value == null) ServiceContainer.registry.container.definitions.remove(key)
            else ServiceContainer.registry.container.definitions[key] = value
        }
    }

    private fun post(topic: SysEventTopic, data: Any?) = runBlocking {
        source.onError(SysEvent(topic, data))
        source.scope.coroutineContext.job.children.toList().forEach { (it as Job).join() }
    }

    @Test
    fun aNearlyEmptyBatteryAsksForLowPowerFindingWhileTheWatchIsOn() {
        val observer = ShutDownObserver()
        observer.register()
        post(SysEventTopic.BatteryWatchOn, true)

        post(SysEventTopic.BatteryLevel, 5)
        assertEquals(emptyList<Pair<String, String?>>(), calls)
        post(SysEventTopic.BatteryLevel, 1)
        assertEquals(listOf("triggerFindWithPowerOff" to "lowPower"), calls)

        calls.clear()
        post(SysEventTopic.BatteryWatchOff, false)
        post(SysEventTopic.BatteryLevel, 0)
        assertEquals(emptyList<Pair<String, String?>>(), calls)
        observer.unregister()
    }
}
