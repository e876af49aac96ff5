package com.oplus.peldato.datatrans.dbr

import app.codec2.DbrSerializer
import app.databus2.ServiceLocator
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.msgevent.HelloMsgPayload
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
 * A peer's lost link as the data bus router handles it: once the peer has greeted this device over its only link,
 * the link's disconnect event makes the router tell its listeners that the peer (by its onet id, not the link's
 * device id) is disconnected and no longer reachable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DisconnectEventTaskTest {

    private val channels = DataChannelManager.SingletonHolder.INSTANCE
    private val dbr = DbrClientManager.InstanceHolder.INSTANCE
    private val lists = listOf(dbr.callbacks, dbr.linkChannelManager.dbrEventListeners, dbr.protocolManager.resultListeners)
    private lateinit var before: List<List<Any?>>
    private lateinit var oaf: DataChannel
    private val heard = LinkedBlockingQueue<String>()
    private val peer = "peer-" + System.nanoTime()
    private val link = DataChannelInfo().apply { mDvd = "dvd-$peer"; mProtocolType = 1; mConnectionType = 2 }
    private val reachable = DeviceStateObserver { id, isReachable -> heard += "reachable $id $isReachable" }

    @Before
    fun startDataBus() {
        System.load(System.getProperty("cpkit.library"))
        before = lists.map { it.toList() }
        ServiceLocator.dataBusService.init()
        // What goes out on the OAF transport (the greeting) goes nowhere here.
        oaf = channels.dataChannels[1]!!
        channels.dataChannels[1] = object : DataChannel {
            override fun isSameManager(first: DataChannelManager, second: DataChannelManager) = first === second
            override fun send(info: DataChannelInfo, data: ByteArray, callback: SendCallback) = true
        }
        dbr.registerEventCallback(object : DbrEventListener {
            override fun onDeviceConnected(connectedList: List<String>) { heard += "connected $connectedList" }
            override fun onDeviceDisconnected(disconnectedList: List<String>) { heard += "disconnected $disconnectedList" }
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

    /** The next of the listeners' events about the peer, waiting up to 10 s for it. */
    private fun next(): String? {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (true) {
            val event = heard.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS) ?: return null
            if (peer in event) return event
        }
    }

    @Test
    fun aGreetedPeersLostLinkMakesItDisconnectedAndUnreachable() {
        channels.onConnected(link)
        // The peer's hello over the link: a device that relays nothing, known on the OAF protocol by the link's id.
        val device = DbrDevice(DbrDevice.Builder().apply { onetId = peer; deviceName = "Tablet"; mprMode = 0; linkType = 2; protocol = 1 })
            .apply { putDeviceId(1, link.mDvd) }
        val bytes = DbrSerializer.serializeDataBusMsg(DataBusMsg().apply {
            version = 1; msgType = 3; sequence = 1; source = peer
            payload = DbrSerializer.serialize(HelloMsgPayload(device))
        })
        channels.onMessageReceived(link, CardPayload(bytes, bytes.size))
        assertEquals("connected [$peer]", next())
        assertEquals("reachable $peer true", next())

        channels.onDisconnected(link)
        assertEquals("disconnected [$peer]", next())
        assertEquals("reachable $peer false", next())
    }
}
