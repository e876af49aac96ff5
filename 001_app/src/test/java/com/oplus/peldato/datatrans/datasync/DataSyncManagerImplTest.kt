package com.oplus.peldato.datatrans.datasync

import app.codec2.DbrSerializer
import app.databus2.ServiceLocator
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.DataBusMsg
import com.oplus.peldato.datatrans.dbr.DataChannelInfo
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import com.oplus.peldato.datatrans.dbr.DbrDevice
import com.oplus.peldato.datatrans.dbr.msgevent.HelloMsgPayload
import datachannel.DataChannelManager
import datasync.DataSyncListener
import datasync.StateListener
import error.CardPayload
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Watching given devices' reachability through the data sync manager of the module registry (as the account
 * manager and the connection service subscriber do): a watch on a device not yet near is told once the device
 * says hello, a watch on a device already near is told at once, and a dropped watch is told no more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DataSyncManagerImplTest {

    private val peer = "peer-" + System.nanoTime()
    private val heard = LinkedBlockingQueue<String>()
    private val first = StateListener { id, reachable -> heard += "first $id $reachable" }
    private val second = StateListener { id, reachable -> heard += "second $id $reachable" }
    private lateinit var manager: DataSyncListener

    @Before
    fun startDataBus() {
        System.load(System.getProperty("cpkit.library"))
        // What the data bus component does when the core service makes it ready.
        ServiceLocator.dataBusService.init()
        manager = ServiceContainer.registry.resolve(DataSyncListener::class.java)
    }

    private val device = DbrDevice(DbrDevice.Builder().apply { onetId = peer; mprMode = 0; linkType = 2; protocol = 1 })
        .apply { putDeviceId(1, "oaf-$peer") }

    @After
    fun dropWatches() {
        listOf(first, second).forEach { manager.onPeerSessionOpened(it, listOf(peer)) }
        // The peer leaves the router's neighbour tables, as a lost link takes it out.
        DbrClientManager.InstanceHolder.INSTANCE.protocolManager.neighborBase.apply {
            mergeIdMappingTable(device, false)
            mergeReverseMap(device, false)
        }
    }

    private fun hello(seq: Long) {
        val bytes = DbrSerializer.serializeDataBusMsg(DataBusMsg().apply {
            version = 1
            msgType = 3
            sequence = seq
            source = peer
            payload = DbrSerializer.serialize(HelloMsgPayload(device))
        })
        DataChannelManager.SingletonHolder.INSTANCE.onMessageReceived(
            DataChannelInfo().apply { mDvd = "oaf-$peer" }, CardPayload(bytes, bytes.size))
    }

    @Test
    fun watchersHearOfTheirDevicesReachability() {
        // The register and unregister calls, under the names the data sync listener gives them.
        manager.onPeerSessionClosed(first, listOf(peer))
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS))

        hello(1)
        assertEquals("first $peer true", heard.poll(10, TimeUnit.SECONDS))

        manager.onPeerSessionClosed(second, listOf(peer))
        assertEquals("second $peer true", heard.poll(10, TimeUnit.SECONDS))

        manager.onPeerSessionOpened(first, listOf(peer))
        hello(2)
        assertEquals("second $peer true", heard.poll(10, TimeUnit.SECONDS))
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun aDroppedWatchIsToldNoMoreWhenAnotherListedDeviceHasNoWatches() {
        manager.onPeerSessionClosed(first, listOf(peer))
        hello(1)
        assertEquals("first $peer true", heard.poll(10, TimeUnit.SECONDS))

        // Dropped for two devices, the first of which nobody watches.
        manager.onPeerSessionOpened(first, listOf("unwatched-$peer", peer))
        manager.onPeerSessionClosed(second, listOf(peer))
        assertEquals("second $peer true", heard.poll(10, TimeUnit.SECONDS))
        hello(2)
        assertEquals("second $peer true", heard.poll(10, TimeUnit.SECONDS))
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS))
    }
}
