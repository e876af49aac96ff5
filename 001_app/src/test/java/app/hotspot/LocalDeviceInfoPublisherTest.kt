package app.hotspot

import app.contract.DeviceType2
import app.remotedevice.RemoteDeviceInfoProcessor
import com.oplus.peldato.device.RealDeviceInfo
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import devicemanagement.DeviceManagerPublisherApi
import devicemanagement.DeviceManagerRegistrarApi
import devicemanagement.DeviceStateCallback
import devicemanagement.UpdateListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * This device's state reaches its peers (LocalDeviceInfoProcessorImpl hands each record to the
 * publisher): the first record goes out whole, later ones only with what changed, an unchanged one
 * not at all, and a peer that connects later gets the whole last record. The peer side
 * (RemoteDeviceInfoProcessor) reads them back.
 */
class LocalDeviceInfoPublisherTest {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val sent = mutableListOf<Pair<String, String?>>()
    private val stateCallbacks = mutableListOf<DeviceStateCallback>()
    private val peerListeners = mutableListOf<UpdateListener>()

    private val bus = object : DeviceManagerPublisherApi {
        override fun publish(stateMessage: String, targetSub: String?) { synchronized(sent) { sent += stateMessage to targetSub } }
        override fun addCallback(callback: DeviceStateCallback) { stateCallbacks += callback }
        override fun init() {}
    }
    private val peer = RemoteDeviceInfoProcessor(object : DeviceManagerPublisherApi {
        override fun publish(stateMessage: String, targetSub: String?) {}
        override fun addCallback(callback: DeviceStateCallback) {}
        override fun init() {}
    }, object : DeviceManagerRegistrarApi {
        override fun addListener(stateListener: UpdateListener) { peerListeners += stateListener }
        override fun init() {}
    }).also { it.dispose() }

    @After
    fun stop() = scope.cancel()

    private fun record(name: String, bt: Int) = RealDeviceInfo(DeviceType2.PAD,
        DeviceMetaData(deviceId = "dev-1", protocolDeviceId = "p-1"),
        DeviceSpec(deviceName = name), DeviceStatus(btStatus = bt, wifiStatus = 1))

    /** Runs the publish (or the state change) and waits for the work it launched on the scope. */
    private fun settle(action: suspend () -> Unit): List<Pair<String, String?>> = runBlocking {
        synchronized(sent) { sent.clear() }
        action()
        scope.coroutineContext.job.children.toList().forEach { (it as Job).join() }
        synchronized(sent) { sent.toList() }.onEach { (json, _) -> peerListeners.forEach { it(json) } }
    }

    @Test
    fun firstWholeThenChangesOnlyAndTheWholeRecordToANewPeer() {
        val publisher = LocalDeviceInfoPublisher(bus, scope)

        assertEquals(1, settle { publisher.handle(record("Study pad", 0)) }.size)
        assertEquals("Study pad", peer.getRemoteDeviceInfo("p-1")!!.spec!!.deviceName)

        val delta = settle { publisher.handle(record("Study pad", 1)) }.single()
        assertEquals(false, delta.first.contains("Study pad"))
        assertEquals(1, peer.getRemoteDeviceInfo("p-1")!!.status!!.btStatus)
        assertEquals("Study pad", peer.getRemoteDeviceInfo("p-1")!!.spec!!.deviceName)

        assertEquals(emptyList<Any>(), settle { publisher.handle(record("Study pad", 1)) })

        val joined = settle { stateCallbacks.forEach { it.onStateChanged(arrayListOf("peer-9")) } }.single()
        assertEquals("peer-9", joined.second)
        assertEquals(true, joined.first.contains("Study pad"))
    }
}
