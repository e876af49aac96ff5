package app.keyevent

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import findmy.service.FindMyService
import findmy2.FindUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/** The find switch's state, as FindSwitchReceiver posts it (FindMyService waits on it as ShutDown), starts and stops the find-my power-off watch. */
@RunWith(RobolectricTestRunner::class)
class ShutDownStateHandlerTest {
    private val keys = listOf(EventBusRegistry::class.java.name, FindUtils::class.java.name, Context::class.java.name)
    private val saved = keys.associateWith { ServiceContainer.registry.container.definitions[it] }
    private val source = SysEventSource()

    @After
    fun tearDown() {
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
    fun shutDownOnStartsTheBatteryWatchAndOffStopsIt() {
        // Each part gets its own registry, as the program's factory gives it: the connection observer hears the switch too.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<Context> { RuntimeEnvironment.getApplication() }
            single<FindUtils> { FindUtils(null) }
        }))
        val service = FindMyService(0)
        val registry = service.controller.getBatteryController()
        assertTrue(runBlocking { service.awaitReady() })
        assertFalse(service.controller.isObserving)

        post(SysEventTopic.FindSwitchChanged, 1)
        assertTrue(service.controller.isObserving)
        assertEquals(listOf(registry), source.subscribers[SysEventTopic.BatteryWatchOn])
        assertTrue(registry.listeners.containsKey(SysEventTopic.BatteryWatchOff))

        post(SysEventTopic.FindSwitchChanged, 0)
        assertFalse(service.controller.isObserving)
        assertFalse(registry.listeners.containsKey(SysEventTopic.BatteryWatchOn))
        assertEquals(emptyList<EventBusRegistry>(), source.subscribers[SysEventTopic.BatteryWatchOn])
    }
}
