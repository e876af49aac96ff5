package com.oplus.peldato.datatrans.dbr

import app.codec2.DbrSerializer
import app.databus2.ServiceLocator
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.msgevent.HelloMsgPayload
import datachannel.DataChannelManager
import error.CardPayload
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A peer's hello as the data bus router handles it once the data bus has started: a hello from a peer that
 * relays nothing (MPR mode 0) makes that peer reachable to the router's listeners; a hello without its device
 * is refused with -608, at once on the receiving thread.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DbrProtocolManagerTest {

    private val dbr = DbrClientManager.InstanceHolder.INSTANCE
    private val lists = listOf(dbr.callbacks, dbr.linkChannelManager.dbrEventListeners, dbr.protocolManager.resultListeners)
    private lateinit var before: List<List<Any?>>
    private val heard = LinkedBlockingQueue<String>()
    private val peer = "peer-" + System.nanoTime()
    // The errors told on the test's own thread, where the router checks a received frame. The program's own
    // listeners (the connection service subscriber, once an earlier test's application has started discovery;
    // the data bus sessions) send to the new peer from other threads and may be refused (-600, -607) meanwhile.
    private lateinit var testThread: Thread
    private val toldHere = mutableListOf<String>()
    // Told last of the router's listeners, so that once it hears of the peer its hello has been handled.
    private val reachable = DeviceStateObserver { id, isReachable -> heard += "reachable $id $isReachable" }

    @Before
    fun startDataBus() {
        System.load(System.getProperty("cpkit.library"))
        before = lists.map { it.toList() }
        testThread = Thread.currentThread()
        // What the data bus component does when the core service makes it ready.
        ServiceLocator.dataBusService.init()
        dbr.registerEventCallback(object : DbrEventListener {
            override fun onDeviceConnected(connectedList: List<String>) { heard += "connected $connectedList" }
            override fun onDeviceDisconnected(disconnectedList: List<String>) {}
            override fun onUnReachable(unReachableList: List<String>) {}
            override fun onMessageReceived(msgType: Int, timestamp: Long, onetId: String, msg: ByteArray) {}
            override fun onError(err: String, reqId: Int) {
                if (Thread.currentThread() === testThread) toldHere += "error $reqId for '$err'"
            }
        })
        dbr.registerDeviceReachableObserver(reachable, emptyList())
    }

    @After
    fun restore() {
        lists.forEachIndexed { i, list -> list.retainAll(before[i]) }
        dbr.protocolManager.deviceReachableObservers.remove(reachable)
        // The peer leaves the router's neighbour tables, as a lost link takes it out.
        device.let { dbr.protocolManager.neighborBase.apply { mergeIdMappingTable(it, false); mergeReverseMap(it, false) } }
    }

    // As a peer announces itself: its ids per protocol (its OAF id here) with its link and relay mode.
    private val device = DbrDevice(DbrDevice.Builder().apply { onetId = peer; deviceName = "Tablet"; mprMode = 0; linkType = 2; protocol = 1 })
        .apply { putDeviceId(1, "oaf-$peer") }

    private fun hello(seq: Long, device: DbrDevice?) {
        val bytes = DbrSerializer.serializeDataBusMsg(DataBusMsg().apply {
            version = 1
            msgType = 3
            sequence = seq
            source = peer
            payload = DbrSerializer.serialize(HelloMsgPayload(device))
        })
        DataChannelManager.SingletonHolder.INSTANCE.onMessageReceived(
            DataChannelInfo().apply { mDvd = "channel-dvd" }, CardPayload(bytes, bytes.size))
    }

    /** The next of the listener's events that [wanted] picks, waiting up to 10 s for it. */
    private fun next(wanted: (String) -> Boolean): String? {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (true) {
            val event = heard.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS) ?: return null
            if (wanted(event)) return event
        }
    }

    @Test
    fun aNonRelayingPeersHelloMakesItReachableAndAHelloWithoutDeviceIsRefused() {
        hello(1, device)
        assertEquals("connected [$peer]", next { it.startsWith("connected") && peer in it })
        assertEquals("reachable $peer true", next { peer in it })

        hello(2, null)
        assertEquals(listOf("error -608 for ''"), toldHere)
    }

    @Test
    fun aPeerLinkedOverTwoProtocolsStaysReachableWhileOneRemains() {
        val manager = dbr.protocolManager
        val overOther = DbrDevice(DbrDevice.Builder().apply { onetId = peer; deviceName = "Tablet"; linkType = 1; protocol = 2 })
            .apply { putDeviceId(2, "p2p-$peer") }
        val ignore = DbrProtocolManager.NeighborMergeListener { _, _ -> }
        manager.mergeNeighborBase(device, true, false, ignore)
        manager.mergeNeighborBase(overOther, true, false, ignore)

        manager.mergeNeighborBase(device, false, false, ignore)
        assertTrue(peer in manager.neighborBase.getReachableDevices())
        manager.mergeNeighborBase(overOther, false, false, ignore)
        assertFalse(peer in manager.neighborBase.getReachableDevices())
    }
}
