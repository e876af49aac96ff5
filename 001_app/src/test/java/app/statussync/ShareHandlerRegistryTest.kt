package app.statussync

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.PeldaToApplication
import hotspot.listener.StateCallback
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The system events' registry: the first subscriber of a topic starts the receiver that reports it,
 * the receiver's events reach the subscriber through the event source, and the last unsubscribe
 * stops the receiver again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ShareHandlerRegistryTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private lateinit var context: Context
    private val source = SysEventSource()
    private val heard = LinkedBlockingQueue<SysEventTopic>()

    // The program's modules, with a fresh event source in place of the shared one.
    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        context = RuntimeEnvironment.getApplication()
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

    private fun screenReceivers() =
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(Intent(Intent.ACTION_SCREEN_OFF)).size

    private fun screenOff() {
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSubscribedTopicIsReportedByItsReceiverUntilTheLastSubscriberLeaves() {
        val before = screenReceivers()
        val subscriber = EventBusRegistry(source)
        subscriber.register(SysEventTopic.ScreenOff) { _, event -> heard += event.topic }
        assertEquals(before + 1, screenReceivers())
        screenOff()
        assertEquals(SysEventTopic.ScreenOff, heard.poll(10, TimeUnit.SECONDS))

        subscriber.unregister(SysEventTopic.ScreenOff)
        assertEquals(before, screenReceivers())
    }

    @Test
    fun bluetoothStatesAndTransfersAreReportedUnderTheirTopics() {
        val subscriber = EventBusRegistry(source)
        val topics = listOf(SysEventTopic.BluetoothOn, SysEventTopic.BluetoothTurningOff, SysEventTopic.BluetoothOff,
            SysEventTopic.OppTransferStarted, SysEventTopic.OppTransferStopped)
        topics.forEach { topic -> subscriber.register(topic) { _, event -> heard += event.topic } }
        // Handed to every receiver that matches, the manifest's too.
        fun send(action: String, extra: String, value: Int) {
            val intent = Intent(action).putExtra(extra, value)
            shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).forEach { it.onReceive(context, intent) }
        }
        // The adapter's "on", "turning off" and "off" reach their subscribers ("turning on" has none here); OPP states 1/3 start, 2/4 stop.
        for (state in listOf(BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF)) {
            send(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.EXTRA_STATE, state)
        }
        for (state in listOf(1, 2, 5)) {
            send("com.android.bluetooth.opp.action.TRANSFER_STATE", "com.android.bluetooth.opp.extra.STATE", state)
        }
        val got = List(5) { heard.poll(10, TimeUnit.SECONDS) }
        assertEquals(topics.toSet(), got.toSet())
        assertNull(heard.poll(200, TimeUnit.MILLISECONDS))
    }
}
