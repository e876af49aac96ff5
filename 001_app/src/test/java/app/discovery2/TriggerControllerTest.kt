package app.discovery2

import android.content.Context
import app.codec.CommonUtils
import app.common.ConnUtils
import app.connect.control.ConnectActionListener
import app.device5.DeviceInfo2
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.proto.PantaUtils
import app.viewdata.TriggerState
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
import java.lang.reflect.Proxy

/**
 * The discovery dialog's triggers as the dialog client starts them: a device held back while the screen was
 * locked is offered again on unlock, and Bluetooth going off stops the triggers.
 */
@RunWith(RobolectricTestRunner::class)
class TriggerControllerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    @After
    fun restore() {
        source.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun post(topic: SysEventTopic) = runBlocking {
        source.onError(SysEvent(topic, null))
        source.scope.coroutineContext.job.children.toList().forEach { (it as Job).join() }
    }

    @Test
    fun aDeviceCachedWhileLockedIsOfferedOnUnlockAndBluetoothOffStopsTheTriggers() {
        val registry = EventBusRegistry(source)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<EventBusRegistry> { registry }
            single<Context> { RuntimeEnvironment.getApplication() }
        }))
        val offered = mutableListOf<Pair<TriggerState, List<String>?>>()
        val model = DialogStrategyModel(ViewDataFilterController(ConnUtils()), TriggerController(PantaUtils())) { state ->
            offered.add(state.triggerState to state.cacheList?.map { it.baseViewData.bleTag })
        }
        // As DialogClientImpl.startConnect does on its first request.
        model.registered = true
        model.triggerController.attach(model.triggerStateHandler)
        model.triggerController.start()

        val device = DeviceInfo2.newBuilder().setBleTag("tag").build()
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectActionListener::class.java)) { _, _, _ -> null }
            as ConnectActionListener
        model.addRecord(TriggerState.TRIGGER_SCREEN_UNLOCK, device, listener)
        post(SysEventTopic.ScreenUnlock)
        assertEquals(listOf(TriggerState.TRIGGER_SCREEN_UNLOCK to listOf("tag")), offered)

        post(SysEventTopic.BluetoothOff)
        assertFalse(model.registered)
        assertTrue(registry.listeners.isEmpty())
    }
}
