package com.oplus.peldato.datatrans.service.connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Bundle
import app.bluetooth.BluetoothSocketHelper
import app.bluetooth.insecure.L2capServerListener
import app.connection.event.ConnectionEventHub
import app.di3.ServiceContainer
import app.psm.ChannelInfo
import app.psm.ConnectionEventListener
import app.psm.ConnectionHandle
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice.ADDRESS
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice.PEER
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import datatrans.transport.AccessoryController
import device2.ConnectConfig
import device2.RetryMode
import device2.UidType
import error.CardPayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothServerSocket
import protocol.message.Frame
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * An insecure L2CAP (BLR, transport 64) link that the hub opens through the connection engine, to this program's own
 * accepting side (the engine's L2CAP listen; the radio below hands it the other end of the seeker's socket, the two
 * Robolectric sockets' streams crossed). No agent-mode request names transport 64, so the hub is asked directly.
 * Both ends prove the key their pairing shared (AuthHandshake) and encrypt their frames with the link key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class, shadows = [InsecureL2capLinkTest.Radio::class, InsecureL2capLinkTest.RadioDevice::class])
class InsecureL2capLinkTest {

    private val engine get() = (ServiceContainer.scope.registry.resolve(ConnectionHandle::class.java) as ConnectionHandle).engine!!

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The program's Bluetooth context and its L2CAP listen are process-wide, kept from the start that made them (in a
        // full run, an earlier test's): that listen ends, and both are made anew, on this test's radio.
        BluetoothSocketHelper.appContext = app
        L2capServerListener.getInstance().closeServer(UidType.INSECURE.value)
        L2capServerListener::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PairedPeerDevice.prepare(app)
        val service = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
        PairedPeerDevice.savePeer(service, Bundle().apply {
            putString("scope", "Connection")
            putBoolean("is-async", false)
            putBinder("call_process_binder", object : IOuterIpcCallback.Stub() {
                override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true
            }.asBinder())
        })
        engine.reset()
        engine.acceptConnection()
    }

    @After
    fun restore() {
        runBlocking(Dispatchers.IO) { PairedPeerDevice.paired.removePairedDevice(PEER) }
        engine.reset()
        AccessoryController.getInstance().getConnectedAccessories(-1).forEach {
            AccessoryController.getInstance().removeAccessory(it.accessoryId)
        }
    }

    /** A frame written on the seeker's L2CAP link reaches the accepting end's link as it was. */
    @Test
    fun aFrameCrossesTheInsecureL2capLink() {
        val clientId = ConnectionEventHub.createClientId("com.example.seeker", "l2cap")
        val config = ConnectConfig(ADDRESS, 64, PEER, byteArrayOf(0x0A, 0x0B), RetryMode.DEFAULT, UidType.INSECURE, socketPort = PSM)
        assertEquals(0, ConnectionEventHub.connectAccessory(clientId, config))
        val deadline = System.currentTimeMillis() + 10_000
        fun ends() = AccessoryController.getInstance().getConnectedAccessories(0x40).sortedBy { it.role }
        while (ends().size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val (seeker, acceptor) = ends()
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        val received = CompletableFuture<ByteArray>()
        engine.bind(acceptor, 0, object : ConnectionEventListener {
            override fun onSend(flowID: Int, requestID: Int, type: Int, timestamp: Long) = Unit
            override fun onEvent(flowID: Long, timestamp: Int, requestID: Long, type: ChannelInfo?) = Unit
            override fun onReceive(flowID: Int, timestamp: Long, payload: CardPayload?): Int {
                if (payload != null && payload.length() == bytes.size) {
                    received.complete(payload.array().copyOfRange(payload.offset(), payload.offset() + payload.length()))
                }
                return 0
            }
        })
        val frame = Frame.create(bytes.size, seeker.accessoryId, 0).apply { putBytes(0, 0, bytes.size, bytes) }

        val status = engine.sendByte(seeker.accessoryId, 0, object : ChannelInfo {
            override fun getChannelType() = 64
            override fun isSecure() = true
            override fun getName() = "l2cap"
            override fun isActive() = false
            override fun getFlow() = frame
            override fun release() = Unit
        })

        assertEquals(0.toByte(), status)
        assertArrayEquals(bytes, received.get(10, TimeUnit.SECONDS))
    }

    /** The adapter's insecure L2CAP listen, kept. */
    @Implements(BluetoothAdapter::class)
    class Radio : ShadowBluetoothAdapter() {
        @Implementation
        override fun listenUsingInsecureL2capChannel(): BluetoothServerSocket =
            super.listenUsingInsecureL2capChannel().also { listening = it }
    }

    /** A device's insecure L2CAP channel reaches the listen, which accepts the other end. */
    @Implements(BluetoothDevice::class)
    class RadioDevice : ShadowBluetoothDevice() {
        @RealObject
        lateinit var device: BluetoothDevice

        @Implementation
        override fun createInsecureL2capChannel(psm: Int): BluetoothSocket {
            val server = listening ?: throw IOException("nothing listens on $psm")
            val own = shadowOf(ShadowBluetoothServerSocket.newInstance(L2CAP, false, false, psm)).deviceConnected(device)
            val accepted = shadowOf(server).deviceConnected(device).apply { connect() }
            shadowOf(own).setOutputStream(shadowOf(accepted).inputStreamFeeder)
            shadowOf(accepted).setOutputStream(shadowOf(own).inputStreamFeeder)
            return own
        }
    }

    private companion object {
        const val PSM = 0x1001
        /** BluetoothSocket's L2CAP socket type. */
        const val L2CAP = 3

        @Volatile
        var listening: BluetoothServerSocket? = null
    }
}
