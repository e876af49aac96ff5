package com.oplus.peldato.datatrans.service.connection

import accessory.register.AccessoryManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.ParcelUuid
import app.di3.ServiceContainer
import app.psm.ConnectionHandle
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice.ADDRESS
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice.PEER
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import connection.AgentClientUtils
import datatrans.transport.AccessoryController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import org.robolectric.util.ReflectionHelpers
import protocol.PC
import remote.RemoteDeviceInfo
import java.io.IOException
import java.util.UUID
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * A seeker agent's agent-mode connection over insecure SPP to a provider agent, both registered through CoreService's
 * Connection scope. The peer device is this program's own accepting side: its connection engine listens on the
 * insecure RFCOMM service record, and the radio (the shadows below) hands it the other end of the RFCOMM socket the
 * seeker's link makes, the two Robolectric sockets' streams crossed. Both ends prove the key their pairing shared
 * (AuthHandshake) and encrypt their frames with the link key taken from it. Before, the hub only connected the socket and no frame went over it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class, shadows = [AgentSppConnectionTest.Radio::class, AgentSppConnectionTest.RadioDevice::class])
class AgentSppConnectionTest {

    private fun agent(id: String, pkg: String, role: Role) = InternalAgentClient.newBuilder().setAgentId(id)
        .setChannelName("files").setAppName(pkg).setPkg(pkg).setPid(Binder.getCallingPid()).setRole(role).build()

    private val seeker = agent("agent-seeker", "com.example.seeker", Role.Seeker)
    private val provider = agent("agent-provider", "com.example.provider", Role.Provider)

    private lateinit var service: IOuterIpcInterface
    private val engine get() = (ServiceContainer.scope.registry.resolve(ConnectionHandle::class.java) as ConnectionHandle).engine!!

    @Before
    fun start() {
        PairedPeerDevice.prepare(RuntimeEnvironment.getApplication())
        service = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
        register(provider)
        register(seeker)
        PairedPeerDevice.savePeer(service, scope(false, ignored))
        // The peer's side: this program takes insecure RFCOMM links, on a listen of this test's radio (an earlier
        // start's listen, such as the senseless accept's, is dropped first).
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
        val coordinator = ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy
        listOf(seeker, provider).forEach { coordinator.unregisterAgent(AgentClientUtils.fromInternal(it)) }
    }

    private fun scope(async: Boolean, events: IOuterIpcCallback.Stub) = Bundle().apply {
        putString("scope", "Connection")
        putBoolean("is-async", async)
        putBinder("call_process_binder", events.asBinder())
    }

    private val ignored = object : IOuterIpcCallback.Stub() {
        override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true
    }

    private fun register(client: InternalAgentClient) {
        service.request("registerAgents", "", client.toByteArray(), scope(true, ignored))
        val registry = AccessoryManager.getInstance().serviceRepo
        val deadline = System.currentTimeMillis() + 10_000
        while (registry.getRegisteredServices(client.pkg).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /** The bytes the seeker sends over its agent-mode SPP connection reach the provider's payload receiver as they were. */
    @Test
    fun aPayloadReachesTheProvidersReceiverOverInsecureSpp() {
        val received = CompletableFuture<AgentEvent>()
        service.request("registerPayloadReceiver", "", provider.toByteArray(), scope(true, object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = received.complete(AgentEvent.parseFrom(data))
        }))
        val remote = RemoteDeviceInfo.newBuilder().setProtocolDeviceId(PEER).setTempId(ADDRESS).build()
        val params = ConnectParams.newBuilder().setClient(seeker).setConnectType(ConnectType.SPP_INSECURE)
            .setOpenConnectionMode(OpenConnectionMode.CONNECT_AGENT)
            .setExtras(ExtensionArgs.newBuilder().setType("RemoteDevice").setArgs(remote.toByteString()).build().toByteString())
            .build()
        val reply = SealedResult.parseFrom(service.request("requestConnection", "", params.toByteArray(), scope(false, ignored)))
        assertEquals(reply.toString(), ResultCode.SUCCESS, reply.resultCode)
        val bytes = ByteArray(3000) { (it * 7).toByte() }
        val payload = InternalPayloadBuffer.newBuilder().setClient(seeker).setType(InternalPayloadType.BYTES)
            .setData(ByteString.copyFrom(bytes)).build()

        val sent = SealedResult.parseFrom(service.request("sendPayload", "", payload.toByteArray(), scope(false, ignored)))

        assertEquals(ResultCode.SUCCESS, sent.resultCode)
        val event = received.get(10, TimeUnit.SECONDS)
        assertEquals(AgentEvent.EventType.PAYLOAD_RECEIVE, event.type)
        assertEquals(ByteString.copyFrom(bytes), event.payload.data)
    }


    /** The adapter's insecure RFCOMM listens, kept by service record. */
    @Implements(BluetoothAdapter::class)
    class Radio : ShadowBluetoothAdapter() {
        @Implementation
        override fun listenUsingInsecureRfcommWithServiceRecord(name: String, uuid: UUID): BluetoothServerSocket =
            super.listenUsingInsecureRfcommWithServiceRecord(name, uuid).also { listening[uuid] = it }
    }

    /**
     * A device's insecure RFCOMM socket reaches the listen of its service record, which accepts the other end (from
     * [caller] where a test names the device the link comes from, else from the device itself) once the two ends'
     * streams are crossed: handed over before, the accepting end could take its output stream while it still led
     * nowhere, and its authentication answer was lost (the other end then read the link's first frame as the answer, -1140).
     */
    @Implements(BluetoothDevice::class)
    class RadioDevice : ShadowBluetoothDevice() {
        @RealObject
        lateinit var device: BluetoothDevice

        @Implementation
        fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket {
            val server = listening[uuid] ?: throw IOException("nothing listens on $uuid")
            val own = shadowOf(ShadowBluetoothServerSocket.newInstance(1, false, false, ParcelUuid(uuid))).deviceConnected(device)
            val accepted = shadowOf(ShadowBluetoothServerSocket.newInstance(1, false, false, ParcelUuid(uuid))).deviceConnected(caller ?: device)
            shadowOf(own).setOutputStream(shadowOf(accepted).inputStreamFeeder)
            shadowOf(accepted).setOutputStream(shadowOf(own).inputStreamFeeder)
            ReflectionHelpers.getField<BlockingQueue<BluetoothSocket>>(shadowOf(server), "sockets").add(accepted.apply { connect() })
            return own
        }
    }

    internal companion object {
        val listening = ConcurrentHashMap<UUID, BluetoothServerSocket>()

        @Volatile
        var caller: BluetoothDevice? = null
    }
}
