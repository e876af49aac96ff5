package app.drarelor

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/** The system's Wi-Fi, soft-AP and P2P events, posted on the event bus, keep the processor's network state current. */
@RunWith(RobolectricTestRunner::class)
class DrareLorUpdateProcessorTest {
    private val key = EventBusRegistry::class.java.name
    private val saved = ServiceContainer.registry.container.definitions[key]
    private val source = SysEventSource()
    private var processor: DrareLorUpdateProcessor? = null

    @After
    fun tearDown() {
        processor?.scope?.cancel()
        source.scope.cancel()
        if (saved == null) ServiceContainer.registry.container.definitions.remove(key)
        else ServiceContainer.registry.container.definitions[key] = saved
    }

    /** Posts the event and waits until the bus and the processor have handled it. */
    private fun post(processor: DrareLorUpdateProcessor, topic: SysEventTopic) = runBlocking {
        source.onError(SysEvent(topic, null))
        for (scope in listOf(source.scope, processor.scope)) {
            scope.coroutineContext.job.children.toList().forEach { (it as Job).join() }
        }
    }

    @Test
    fun busEventsUpdateTheNetworkStateInOrder() {
        val registry = EventBusRegistry(source)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<EventBusRegistry> { registry } }))
        val processor = DrareLorUpdateProcessor().also { this.processor = it }
        val seen = mutableListOf<List<Boolean>>()
        val state = { with(processor.networkInfo) { listOf(lanInfo.isWifiEnabled, lanInfo.isSoftApEnabled, p2pInfo.isP2pEnabled) } }
        for (topic in listOf(SysEventTopic.Topic116, SysEventTopic.Topic113, SysEventTopic.Topic122, SysEventTopic.Topic115)) {
            post(processor, topic)
            seen.add(state())
        }
        assertEquals(
            listOf(listOf(true, false, false), listOf(true, true, false), listOf(true, true, true), listOf(false, true, true)),
            seen
        )
    }
}
