package app.drarelor

import android.content.Intent
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.wifi.WifiBroadcastConstants
import com.oplus.peldato.PeldaToApplication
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
import org.robolectric.annotation.Config
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/** The TDLS state broadcast, posted on the event bus, sets or clears the processor's TDLS link flag. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class P2pExtraHandlerTest {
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

    private fun post(processor: DrareLorUpdateProcessor, intent: Intent) = runBlocking {
        source.onError(SysEvent(SysEventTopic.TdlsState, intent))
        for (scope in listOf(source.scope, processor.scope)) {
            scope.coroutineContext.job.children.toList().forEach { (it as Job).join() }
        }
    }

    @Test
    fun theTdlsFlagFollowsTheBroadcastAndAMissingExtraMeansDisconnected() {
        val registry = EventBusRegistry(source)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<EventBusRegistry> { registry } }))
        val processor = DrareLorUpdateProcessor().also { this.processor = it }
        val action = WifiBroadcastConstants.tdlsConnectionStateChangeAction
        val seen = mutableListOf<Boolean>()

        post(processor, Intent(action).putExtra(WifiBroadcastConstants.tdlsConnectionStateExtra, true))
        seen.add(processor.networkInfo.tdlsInfo.isTdlsConnected)
        post(processor, Intent(action))
        seen.add(processor.networkInfo.tdlsInfo.isTdlsConnected)

        assertEquals(listOf(true, false), seen)
    }
}
