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
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A new data channel link as the data bus router handles it once the data bus has started: the link's connect
 * event makes the router greet the peer with a hello (type 3) that announces this device, its onet id, its
 * OAF id, its name and its MPR mode, sent straight over that link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnectHandlerTest {

    private val channels = DataChannelManager.SingletonHolder.INSTANCE
    private val dbr = DbrClientManager.InstanceHolder.INSTANCE
    private val lists = listOf(dbr.callbacks, dbr.linkChannelManager.dbrEventListeners, dbr.protocolManager.resultListeners)
    private lateinit var before: List<List<Any?>>
    private lateinit var oaf: DataChannel
    private val sent = LinkedBlockingQueue<Pair<String, ByteArray>>()
    private val topology = dbr.protocolManager.protocolRouter.topologyBase
    private lateinit var saved: Triple<String?, String?, Int>
    // The link to a device of its own, so that the links earlier tests made don't count.
    private val link = DataChannelInfo().apply {
        mDvd = "dvd-" + System.nanoTime(); mProtocolType = 1; mConnectionType = 2; mDeviceName = "Tablet"
    }

    @Before
    fun startDataBus() {
        System.load(System.getProperty("cpkit.library"))
        before = lists.map { it.toList() }
        // This device's name and MPR mode as the topology holds them (the start's informDbrRoleType reads the same name).
        saved = Triple(DbrRoleManager.localName, topology.mLocalName, topology.mLocalMprMode)
        DbrRoleManager.localName = "My Phone"
        topology.mLocalName = "My Phone"
        topology.mLocalMprMode = 1
        // What the data bus component does when the core service makes it ready.
        ServiceLocator.dataBusService.init()
        // The OAF transport of protocol 1, as this test sees what goes out on it.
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
        DbrRoleManager.localName = saved.first
        topology.mLocalName = saved.second
        topology.mLocalMprMode = saved.third
    }

    @Test
    fun aNewLinkIsGreetedWithAHelloAnnouncingThisDevice() {
        channels.onConnected(link)

        var hello: ByteArray? = null
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (hello == null) {
            val (to, data) = sent.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS) ?: break
            if (to == link.mDvd) hello = data
        }
        assertNotNull(hello)
        val msg = DbrSerializer.deserializeDataBusMsg(CardPayload(hello!!, hello.size))!!
        assertEquals(3, msg.msgType.toInt())
        assertEquals(DbrRoleManager.getLocalOnetId(), msg.source)
        val local = DbrSerializer.deserialize(msg.payload, HelloMsgPayload::class.java)!!.payLoad
        assertEquals(DbrRoleManager.getLocalOnetId(), local.onetId)
        assertEquals(DbrRoleManager.getLocalIdHash(), local.getDeviceId(1))
        // The link's kind is the one the hello announces.
        assertEquals(2, local.linkType)
        // and this device's name and MPR mode.
        assertEquals("My Phone", local.deviceName)
        assertEquals(1, local.mprMode)
    }
}
