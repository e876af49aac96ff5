package app.databus2

import android.app.ActivityManager
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.datatrans.dbs.DispatcherProxy
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.sdk.DataBusOption
import com.oplus.peldato.sdk.InternalDataBusPayload
import com.oplus.peldato.sdk.InternalTopic
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import participant.SdkParticipant
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The "DataBus" component's requests as CoreService hands them on: an app publisher's
 * message is queued for the devices that subscribe to its topic (refused while none does), and
 * once removePublisher has dropped the publisher from its package's session, its messages are refused;
 * an app subscriber gets the topic's messages from other devices through its subscribe stream.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DataBusServerImplTest {

    private val sessions get() = DbsManager.SingletonHolder.instance.sessions
    private val app get() = RuntimeEnvironment.getApplication()
    private val option = DataBusOption.newBuilder().setPid(4545).setClientId(5)
        .setTopic(InternalTopic.newBuilder().setName("weather").setTag(1)).build()

    @Before
    fun setUp() {
        System.load(System.getProperty("cpkit.library"))
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, 4545, arrayOf(app.packageName))
        ))
    }

    @After
    fun clearSessions() {
        sessions.clear()
        DbsManager.SingletonHolder.instance.remoteSubscriberMap.remove("peer-onet-id")
        (ServiceLocator.dataBusService as DataBusServerImpl).subCallbacks.remove("4545-5")
    }

    private fun DispatcherProxy.call(method: String, name: String = "") =
        SealedResult.parseFrom(dispatchSync(method, name, option.toByteArray()))

    private fun published() = sessions[app.packageName]?.getPublisherTopics()?.keys
        ?.any { (it as SdkParticipant).pid == 4545 } == true

    @Test
    fun aRemovedPublisherLeavesTheSessionAndCanNoLongerPublish() {
        val component = ServiceContainer.context.registry.resolve(DispatcherProxy::class.java)!!
        assertEquals(ResultCode.SUCCESS, component.call("createPublisher").resultCode)
        assertTrue(published())
        // No device subscribes to the topic yet: there is no one to send to.
        assertEquals(ResultCode.ERROR, component.call("publish", "cloudy").resultCode)
        DbsManager.SingletonHolder.instance.remoteSubscriberMap["peer-onet-id"] = hashSetOf(ONetTopic("weather", 1, null))
        assertEquals(ResultCode.SUCCESS, component.call("publish", "cloudy").resultCode)

        assertEquals(ResultCode.SUCCESS, component.call("removePublisher").resultCode)
        assertFalse(published())

        assertEquals(ResultCode.ERROR, component.call("publish", "sunny").resultCode)
    }

    @Test
    fun aSubscriberReceivesTheTopicsMessagesFromAnotherDeviceUntilRemoved() {
        val component = ServiceContainer.context.registry.resolve(DispatcherProxy::class.java)!!
        assertEquals(ResultCode.SUCCESS, component.call("createSubscriber").resultCode)
        val received = LinkedBlockingQueue<Pair<String, ByteArray>>()
        component.dispatchAsync("subscribe", "", option.toByteArray()) { method, data -> received.add(method to data) }
        val server = ServiceLocator.dataBusService as DataBusServerImpl
        val deadline = System.currentTimeMillis() + 10_000
        while (!server.subCallbacks.containsKey("4545-5") && System.currentTimeMillis() < deadline) Thread.sleep(10)

        val message = DbsMessage.Builder().setTopic(ONetTopic("weather", 1, null)).setPayload("sunny").build()
        DbsManager.SingletonHolder.instance.deviceListener.onMessage("peer-onet-id", message)
        val (method, data) = received.poll(10, TimeUnit.SECONDS)!!
        assertEquals("subscribe", method)
        val payload = InternalDataBusPayload.parseFrom(data)
        assertEquals("sunny", payload.message)
        assertEquals("peer-onet-id", payload.pubDeviceId)
        assertEquals("weather", payload.topic.name)

        assertEquals(ResultCode.SUCCESS, component.call("removeSubscriber").resultCode)
        assertFalse(server.subCallbacks.containsKey("4545-5"))
        assertFalse(sessions[app.packageName]?.getSdkSubscribers()?.keys.orEmpty().any { (it as SdkParticipant).pid == 4545 })
    }
}
