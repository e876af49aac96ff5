package com.oplus.peldato.datatrans.dbr

import app.codec2.DbrSerializer
import com.oplus.peldato.PeldaToApplication
import datachannel.DataChannelManager
import error.CardPayload
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Frames that a data channel receives for the data bus router, as the router's client manager registers it
 * with the data channels: a data message for this device reaches the registered listeners once; a frame that
 * does not read is refused with -604, and one that fails the checks (a version of 0 in its low bits, a sequence
 * already seen from that device, a system type other than 1-3, another destination) with -610, told for the
 * sending channel's device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class LinkChannelManagerTest {

    private val dbr = DbrClientManager.InstanceHolder.INSTANCE
    private val lists = listOf(dbr.callbacks, dbr.linkChannelManager.dbrEventListeners, dbr.protocolManager.resultListeners)
    private lateinit var before: List<List<Any?>>
    private val heard = mutableListOf<String>()
    // A sender of its own, so that the sequences earlier tests used from other devices don't count as seen.
    private val peer = "peer-" + System.nanoTime()

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        before = lists.map { it.toList() }
        dbr.registerEventCallback(object : DbrEventListener {
            override fun onDeviceConnected(connectedList: List<String>) {}
            override fun onDeviceDisconnected(disconnectedList: List<String>) {}
            override fun onUnReachable(unReachableList: List<String>) {}
            override fun onMessageReceived(msgType: Int, timestamp: Long, onetId: String, msg: ByteArray) {
                heard += "message $msgType/$timestamp from $onetId: ${String(msg)}"
            }
            override fun onError(err: String, reqId: Int) { heard += "error $reqId for $err" }
        })
    }

    @After
    fun restore() = lists.forEachIndexed { i, list -> list.retainAll(before[i]) }

    private fun receive(bytes: ByteArray) = DataChannelManager.SingletonHolder.INSTANCE.onMessageReceived(
        DataChannelInfo().apply { mDvd = "channel-dvd" }, CardPayload(bytes, bytes.size))

    private fun frame(type: Int, seq: Long, version: Int = 1, destination: String? = null) =
        DbrSerializer.serializeDataBusMsg(DataBusMsg().apply {
            this.version = version.toShort()
            msgType = type.toByte()
            sequence = seq
            source = peer
            this.destination = destination
            nextHops.add(null)
            payload = "hi $seq".toByteArray()
        })

    // Data messages of type 83: the program's own listeners, registered before this test's once the application has
    // started its services, take 82 (data bus) and 81 (data sync) payloads as JSON and leave 83 to the others.
    @Test
    fun onlyWellFormedUnseenMessagesForThisDeviceReachTheListeners() {
        receive(frame(83, 1))
        receive(frame(83, 1))
        receive(frame(83, 2, version = 8))
        receive(frame(4, 3))
        receive(frame(83, 4, destination = "another-device"))
        receive(byteArrayOf(1, 2, 3))
        receive(frame(83, 5, version = 9))

        assertEquals(listOf(
            "message 83/1 from $peer: hi 1",
            "error -610 for channel-dvd",
            "error -610 for channel-dvd",
            "error -610 for channel-dvd",
            "error -610 for channel-dvd",
            "error -604 for channel-dvd",
            "message 83/5 from $peer: hi 5",
        ), heard)
    }
}
