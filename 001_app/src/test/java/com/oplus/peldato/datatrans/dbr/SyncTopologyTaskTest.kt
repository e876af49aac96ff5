package com.oplus.peldato.datatrans.dbr

import app.codec2.DbrSerializer
import app.databus2.ServiceLocator
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.msgevent.HelloMsgPayload
import com.oplus.peldato.datatrans.dbr.msgevent.TopoMsgPayload
import topology.TopologyProperty
import topology.TopologySetData
import java.util.concurrent.ConcurrentHashMap
import datachannel.DataChannel
import datachannel.DataChannelManager
import datachannel.SendCallback
import error.CardPayload
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A topology sync (type 2) from a relaying peer as the data bus router handles it: each device that the peer's
 * topology names behind it becomes connected and reachable to the router's listeners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class SyncTopologyTaskTest {

    private val channels = DataChannelManager.SingletonHolder.INSTANCE
    private val dbr = DbrClientManager.InstanceHolder.INSTANCE
    private val lists = listOf(dbr.callbacks, dbr.linkChannelManager.dbrEventListeners, dbr.protocolManager.resultListeners)
    private lateinit var before: List<List<Any?>>
    private lateinit var oaf: DataChannel
    private val heard = LinkedBlockingQueue<String>()
    private val behind = "behind-" + System.nanoTime()
    private val reachable = DeviceStateObserver { id, isReachable -> heard += "reachable $id $isReachable" }
    private val peer = "relay-" + System.nanoTime()
    private val link = DataChannelInfo().apply { mDvd = "dvd-$peer"; mProtocolType = 1; mConnectionType = 2 }

    @Before
    fun startDataBus() {
        System.load(System.getProperty("cpkit.library"))
        before = lists.map { it.toList() }
        ServiceLocator.dataBusService.init()
        oaf = channels.dataChannels[1]!!
        channels.dataChannels[1] = object : DataChannel {
            override fun isSameManager(first: DataChannelManager, second: DataChannelManager) = first === second
            override fun send(info: DataChannelInfo, data: ByteArray, callback: SendCallback) = true
        }
        dbr.registerEventCallback(object : DbrEventListener {
            override fun onDeviceConnected(connectedList: List<String>) { heard += "connected $connectedList" }
            override fun onDeviceDisconnected(disconnectedList: List<String>) {}
            override fun onUnReachable(unReachableList: List<String>) {}
            override fun onMessageReceived(msgType: Int, timestamp: Long, onetId: String, msg: ByteArray) {}
            override fun onError(err: String, reqId: Int) {}
        })
        dbr.registerDeviceReachableObserver(reachable, emptyList())
    }

    @After
    fun restore() {
        channels.onDisconnected(link)
        channels.dataChannels[1] = oaf
        lists.forEachIndexed { i, list -> list.retainAll(before[i]) }
        dbr.protocolManager.deviceReachableObservers.remove(reachable)
    }

    /** The next of the listeners' events about the device behind the peer, waiting up to 10 s for it. */
    private fun next(): String? {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (true) {
            val event = heard.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS) ?: return null
            if (behind in event) return event
        }
    }

    private fun receive(type: Int, seq: Long, payload: ByteArray) {
        val bytes = DbrSerializer.serializeDataBusMsg(DataBusMsg().apply {
            version = 1; msgType = type.toByte(); sequence = seq; source = peer; this.payload = payload
        })
        channels.onMessageReceived(link, CardPayload(bytes, bytes.size))
    }

    @Test
    fun theDevicesBehindARelayBecomeReachable() {
        channels.onConnected(link)
        val device = DbrDevice(DbrDevice.Builder().apply { onetId = peer; deviceName = "Hub"; mprMode = 1; linkType = 2; protocol = 1 })
            .apply { putDeviceId(1, link.mDvd) }
        receive(3, 1, DbrSerializer.serialize(HelloMsgPayload(device)))

        // The relay's topology: the relay and a device linked to it.
        val topology = ConcurrentHashMap<String, TopologySetData>()
        topology[peer] = TopologySetData().apply { addDevice(behind, TopologyProperty("Watch", 1, 2, 0, 1)) }
        topology[behind] = TopologySetData().apply { addDevice(peer, TopologyProperty("Hub", 1, 2, 1, 1)) }
        receive(2, 2, DbrSerializer.serialize(TopoMsgPayload(topology, true)))

        assertEquals("connected [$behind]", next())
        assertEquals("reachable $behind true", next())
    }
}
