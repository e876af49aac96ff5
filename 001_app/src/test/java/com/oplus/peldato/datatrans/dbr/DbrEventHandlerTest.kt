package com.oplus.peldato.datatrans.dbr

import app.codec2.DbrSerializer
import app.databus2.ServiceLocator
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.msgevent.HelloMsgPayload
import com.oplus.peldato.datatrans.dbr.msgevent.TopoMsgPayload
import datachannel.DataChannel
import datachannel.DataChannelManager
import datachannel.SendCallback
import error.CardPayload
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The hello of a peer that relays (MPR mode 1) as the data bus router handles it once the data bus has started
 * (and named the topology's local node): the router records the peer with this device as its neighbour and
 * answers over the peer's link with a topology sync (type 2) addressed to the peer, which carries that edge.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DbrEventHandlerTest {

    private val channels = DataChannelManager.SingletonHolder.INSTANCE
    private val dbr = DbrClientManager.InstanceHolder.INSTANCE
    private val lists = listOf(dbr.callbacks, dbr.linkChannelManager.dbrEventListeners, dbr.protocolManager.resultListeners)
    private lateinit var before: List<List<Any?>>
    private lateinit var oaf: DataChannel
    private val sent = LinkedBlockingQueue<Pair<String, ByteArray>>()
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
            override fun send(info: DataChannelInfo, data: ByteArray, callback: SendCallback): Boolean {
                sent += info.mDvd to data
                return true
            }
        }
    }

    @After
    fun restore() {
        channels.onDisconnected(link)
        channels.dataChannels[1] = oaf
        lists.forEachIndexed { i, list -> list.retainAll(before[i]) }
    }

    /** The next message of [type] sent over the peer's link, waiting up to 10 s for it. */
    private fun nextSent(type: Int): DataBusMsg? {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (true) {
            val (to, data) = sent.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS) ?: return null
            val msg = DbrSerializer.deserializeDataBusMsg(CardPayload(data, data.size))
            if (to == link.mDvd && msg?.msgType?.toInt() == type) return msg
        }
    }

    @Test
    fun aRelayingPeersHelloIsAnsweredWithTheTopologySync() {
        // Starting the data bus names the topology's local node (on a worker thread).
        val base = dbr.protocolManager.topologyBase
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (base.mLocalOnetId == null && System.nanoTime() < deadline) Thread.sleep(10)
        val local = DbrRoleManager.getLocalOnetId()
        assertEquals(local, base.mLocalOnetId)

        channels.onConnected(link)
        val device = DbrDevice(DbrDevice.Builder().apply { onetId = peer; deviceName = "Hub"; mprMode = 1; linkType = 2; protocol = 1 })
            .apply { putDeviceId(1, link.mDvd) }
        val bytes = DbrSerializer.serializeDataBusMsg(DataBusMsg().apply {
            version = 1; msgType = 3; sequence = 1; source = peer
            payload = DbrSerializer.serialize(HelloMsgPayload(device))
        })
        channels.onMessageReceived(link, CardPayload(bytes, bytes.size))

        val sync = nextSent(2)
        assertNotNull(sync)
        assertEquals(peer, sync!!.destination)
        val topology = DbrSerializer.deserialize(sync.payload, TopoMsgPayload::class.java)!!.payLoad
        // The peer's side of the edge: this device, as its neighbour over the link's kind.
        assertEquals(2, topology[peer]!!.getTopoProperty(local)!!.mLinkType)
    }
}
