package app.senseless

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rusconfig.RusConfigType
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The connected-device lists rerun their senseless set-up (SenselessFeatureImpl.runWhenReady) when the RUS
 * config receiver posts an update of the extended or the whole config, not of the base config alone, and no
 * longer once reset.
 */
@RunWith(RobolectricTestRunner::class)
class SenselessFeatureReadyTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<EventBusRegistry> { EventBusRegistry(source) }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun onlyAnExtendedOrWholeConfigUpdateRerunsTheSetUpUntilReset() {
        val runs = AtomicInteger()
        val feature = SenselessFeatureImpl()
        feature.runWhenReady { runs.incrementAndGet() }
        // Posted as JaltaLorConfigReceiver posts it (the config type as data), and handled.
        fun update(type: RusConfigType) = runBlocking {
            source.onEvent(SysEvent(SysEventTopic.Topic95, type))
            withTimeout(10_000) { source.scope.coroutineContext.job.children.toList().forEach { it.join() } }
        }

        update(RusConfigType.BASE_CONFIG)
        update(RusConfigType.EXTEND_CONFIG)
        update(RusConfigType.ALL_CONFIG)
        feature.reset()
        update(RusConfigType.EXTEND_CONFIG)
        assertEquals(2, runs.get())
    }
}
