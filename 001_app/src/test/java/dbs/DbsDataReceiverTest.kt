package dbs

import com.google.gson.Gson
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.ONetTopic
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The data bus's receive side: DataBusServerImpl registers DbsDataReceiver's listener with the DBR
 * client; a DBS message (DBR types 82 and 42, JSON text) from a device is decoded, stamped with the
 * receive callback's time and handed, through the priority queue, to every data listener; other
 * DBR types and messages without a device are dropped; device connections reach the listeners.
 */
@RunWith(RobolectricTestRunner::class)
class DbsDataReceiverTest {
    private val receiver = DbsDataReceiver.getInstance()
    private val messages = LinkedBlockingQueue<Pair<String, DbsMessage>>()
    private val connected = LinkedBlockingQueue<List<String>>()

    private val listener = object : DbsDataListener {
        override fun onMessage(deviceID: String, dbsMsg: DbsMessage) { messages.put(deviceID to dbsMsg) }
        override fun onDevicesDisconnected(deviceIDs: ArrayList<String>) {}
        override fun onDevicesConnected(deviceIDs: ArrayList<String>) { connected.put(deviceIDs) }
        override fun onError(deviceID: String, errCode: Int) {}
    }

    init {
        receiver.listeners.add(listener)
    }

    @After
    fun restore() {
        receiver.listeners.remove(listener)
    }

    private fun json(payload: String) = Gson().toJson(
        DbsMessage.Builder().setTopic(ONetTopic("xnfc-weather", 3, null)).setPayload(payload).build()
    ).toByteArray(Charsets.UTF_8)

    @Test
    fun aDbsMessageReachesTheListenersStampedWithItsReceiveTime() {
        receiver.dbsListener.onMessageReceived(82, 1234L, "peer-1", json("sunny"))

        val (device, message) = messages.poll(10, TimeUnit.SECONDS)!!
        assertEquals("peer-1", device)
        assertEquals("sunny", message.payload)
        assertEquals("xnfc-weather", message.topic!!.name)
        assertEquals(3, message.topic!!.tag)
        assertEquals(1234L, message.time)
    }

    @Test
    fun otherTypesAndMessagesWithoutADeviceAreDroppedAndConnectionsPassOn() {
        receiver.dbsListener.onMessageReceived(7, 1L, "peer-1", json("not dbs"))
        receiver.dbsListener.onMessageReceived(82, 1L, null, json("no device"))
        receiver.dbsListener.onMessageReceived(42, 0L, "peer-2", json("kept"))

        // The queue runs in arrival order on one thread: had either been queued, it would come first.
        val (device, message) = messages.poll(10, TimeUnit.SECONDS)!!
        assertEquals("peer-2" to "kept", device to message.payload)

        receiver.dbsListener.onDeviceConnected(listOf("peer-3"))
        assertEquals(listOf("peer-3"), connected.poll(10, TimeUnit.SECONDS))
    }
}
