package interconnect.share

import android.app.Application
import android.provider.Settings
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.operation2.OperationManualCardManager
import com.oplus.interconnect.service.InterconnectInitService
import com.oplus.peldato.PeldaToApplication
import hotspot.listener.StateCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rusconfig.RusConfigType
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The Nfc service's start: it starts the interconnect init service, and a later full or base RUS
 * config change starts it again, while an extended-config change does not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class NfcRequestDispatcherTest {

    private val app get() = RuntimeEnvironment.getApplication() as Application
    private val source get() = ServiceContainer.scope.registry.resolve(StateCallback::class.java) as SysEventSource
    private lateinit var before: List<EventBusRegistry>
    private val receiver = OperationManualCardManager.contextHolder
    private val observer = OperationManualCardManager.settingsObserver

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        before = source.subscribers[SysEventTopic.RusConfigChanged]?.toList() ?: emptyList()
    }

    @After
    fun restore() {
        OperationManualCardManager.contextHolder = receiver
        OperationManualCardManager.settingsObserver = observer
    }

    /** How many starts of the init service the application has seen since the last call. */
    private fun initStarts(): Int = generateSequence { shadowOf(app).nextStartedService }
        .count { it.component?.className == InterconnectInitService::class.java.name }

    private fun rusChange(type: RusConfigType) {
        val event = SysEvent(SysEventTopic.RusConfigChanged, type)
        val added = source.subscribers[SysEventTopic.RusConfigChanged]!!.filter { it !in before }
        added.forEach { it.listeners[SysEventTopic.RusConfigChanged]!!.invoke(CoroutineScope(Dispatchers.Unconfined), event) }
    }

    @Test
    fun startsTheInitServiceAndAgainOnAFullOrBaseConfigChange() {
        val dispatcher = NfcRequestDispatcher()
        initStarts()
        assertTrue(runBlocking { dispatcher.awaitReady() })
        assertEquals(1, initStarts())
        try {
            rusChange(RusConfigType.EXTEND_CONFIG)
            assertEquals(0, initStarts())
            rusChange(RusConfigType.ALL_CONFIG)
            rusChange(RusConfigType.BASE_CONFIG)
            assertEquals(2, initStarts())
        } finally {
            runBlocking { dispatcher.shutdown() }
        }
        assertEquals(before, source.subscribers[SysEventTopic.RusConfigChanged] ?: emptyList<EventBusRegistry>())
    }

    @Test
    fun aSecondStopAfterTheManualWasRecommendedReleasesCleanly() {
        val dispatcher = NfcRequestDispatcher()
        runBlocking {
            assertTrue(dispatcher.awaitReady())
            dispatcher.shutdown()
            Settings.Secure.putInt(app.contentResolver, "operation_manual_recommended_settings", 1)
            assertTrue(dispatcher.awaitReady())
            dispatcher.shutdown()
        }
    }
}
