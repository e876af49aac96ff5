package bravivia

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peldato.config.SystemSettingsReader
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The screen gate of the LAN discovery (LanDiscover registers the observer's screen handlers while
 * it runs): periodic queries go out once the screen is on, and stop when it goes off while the
 * device is not interactive.
 */
@RunWith(RobolectricTestRunner::class)
class BraviViaScreenObserverTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun post(topic: SysEventTopic) = runBlocking {
        source.onError(SysEvent(topic, null))
        source.scope.coroutineContext[Job]!!.children.forEach { it.join() }
    }

    @Test
    fun periodicQueriesFollowTheScreenState() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<EventBusRegistry> { EventBusRegistry(source) }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
        }))
        val observer = BraviViaScreenObserver()
        observer.eventRegistry.register(SysEventTopic.ScreenOn, ScreenOnHandler(observer))
        observer.eventRegistry.register(SysEventTopic.ScreenOff, ScreenOffHandler(observer))
        assertFalse(observer.beforePeriodicQuery().isSuccess)

        post(SysEventTopic.ScreenOn)
        assertTrue(observer.beforePeriodicQuery().isSuccess)

        post(SysEventTopic.ScreenOff)
        assertFalse(observer.beforePeriodicQuery().isSuccess)
    }
}
