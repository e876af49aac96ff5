package app.databus2

import android.app.ActivityManager
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.datatrans.dbs.DispatcherProxy
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.sdk.DataBusOption
import com.oplus.peldato.sdk.InternalDataBusEvent
import com.oplus.peldato.sdk.InternalTopic
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import participant.ParticipantRole
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * "observeSubscriber", as CoreService hands it on: an app publisher that observes its topic hears
 * when another device starts subscribing to it, and when that device stops.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ObserveSubscriberProcessorTest {

    private val dbs get() = DbsManager.SingletonHolder.instance
    private val app get() = RuntimeEnvironment.getApplication()
    private val option = DataBusOption.newBuilder().setPid(4646).setClientId(6)
        .setTopic(InternalTopic.newBuilder().setName("tides").setTag(2)).build()

    @Before
    fun setUp() {
        System.load(System.getProperty("cpkit.library"))
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, 4646, arrayOf(app.packageName))
        ))
    }

    @After
    fun clear() {
        dbs.sessions.clear()
        dbs.remoteSubscriberMap.remove("observer-peer")
        (ServiceLocator.dataBusService as DataBusServerImpl).pubCallbacks.remove("4646-6")
    }

    @Test
    fun theObservingPublisherHearsARemoteSubscriberComeAndGo() {
        val component = ServiceContainer.context.registry.resolve(DispatcherProxy::class.java)!!
        val created = SealedResult.parseFrom(component.dispatchSync("createPublisher", "", option.toByteArray()))
        assertEquals(ResultCode.SUCCESS, created.resultCode)
        val events = LinkedBlockingQueue<Pair<String, InternalDataBusEvent>>()
        component.dispatchAsync("observeSubscriber", "", option.toByteArray()) { method, data ->
            events.add(method to InternalDataBusEvent.parseFrom(data))
        }
        val server = ServiceLocator.dataBusService as DataBusServerImpl
        val deadline = System.currentTimeMillis() + 10_000
        while (!server.pubCallbacks.containsKey("4646-6") && System.currentTimeMillis() < deadline) Thread.sleep(10)

        dbs.updateRemoteTopics(ParticipantRole.SUBSCRIBER, "observer-peer", setOf(ONetTopic("tides", 2, null)))
        val (method, event) = events.poll(10, TimeUnit.SECONDS)!!
        assertEquals("observeSubscriber", method)
        assertEquals(listOf("tides", "state_sub_available", "true"), listOf(event.topic.name, event.event, event.param))

        dbs.updateRemoteTopics(ParticipantRole.SUBSCRIBER, "observer-peer", emptySet())
        val gone = events.poll(10, TimeUnit.SECONDS)!!.second
        assertEquals("state_sub_available", gone.event)
        assertEquals(false, gone.param == "true")
    }
}
