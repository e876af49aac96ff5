package com.oplus.peldato.datatrans.service.connection

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import app.di3.ServiceContainer
import app.psm.ConnectionHandle
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalConnectAccessoryResult
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice.ADDRESS
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice.PEER
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import datatrans.transport.AccessoryController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.bluetooth.BluetoothManager
import com.oplus.pantaconnect.agents.CompatScpAgent
import com.oplus.pantaconnect.agents.CompatScpConnectParam
import com.oplus.pantaconnect.agents.InternalCompatScpReceivePayload
import com.oplus.pantaconnect.agents.InternalCompatScpSendPayload
import com.oplus.pantaconnect.agents.InternalPayloadType
import connection.ConnectionInfo2
import org.junit.Assert.assertArrayEquals
import scp.ScpManager
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * An older SDK client's compat SCP calls through CoreService's Connection scope, both ends in this process over the
 * crossed RFCOMM sockets of AgentSppConnectionTest's radio: the connecting end's peer is the paired device of
 * [PairedPeerDevice]; the accepting end sees the link come from [CALLER], paired as [CALLER_ID] with the same key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class, shadows = [AgentSppConnectionTest.Radio::class, AgentSppConnectionTest.RadioDevice::class])
class CompatScpConnectionTest {

    private fun client(id: String, pkg: String, role: Role) = InternalAgentClient.newBuilder().setAgentId(id)
        .setChannelName("compat").setAppName(pkg).setPkg(pkg).setPid(Binder.getCallingPid()).setRole(role).build()

    private val connector = client("compat-connector", "com.example.connector", Role.Seeker)
    private val acceptor = client("compat-acceptor", "com.example.acceptor", Role.Provider)

    private lateinit var service: IOuterIpcInterface
    private val engine get() = (ServiceContainer.scope.registry.resolve(ConnectionHandle::class.java) as ConnectionHandle).engine!!

    @Before
    fun start() {
        PairedPeerDevice.prepare(RuntimeEnvironment.getApplication())
        service = IOuterIpcInterface.Stub.asInterface(Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent()))
        PairedPeerDevice.savePeer(service, scope())
        PairedPeerDevice.savePeer(service, scope(), byteArrayOf(0x56, 0x78), CALLER)
        // The accept listens itself (an earlier start's listens are dropped first).
        engine.reset()
        AgentSppConnectionTest.listening.clear()
        AgentSppConnectionTest.caller = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(CALLER)
    }

    @After
    fun restore() {
        AgentSppConnectionTest.caller = null
        runBlocking(Dispatchers.IO) { listOf(PEER, CALLER_ID).forEach { PairedPeerDevice.paired.removePairedDevice(it) } }
        engine.reset()
        AccessoryController.getInstance().getConnectedAccessories(-1).forEach {
            AccessoryController.getInstance().removeAccessory(it.accessoryId)
        }
    }

    private fun scope(events: ((ByteArray) -> Unit)? = null) = Bundle().apply {
        putString("scope", "Connection")
        putBoolean("is-async", events != null)
        putBinder("call_process_binder", object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?): Boolean {
                events?.invoke(data)
                return true
            }
        }.asBinder())
    }

    private fun call(method: String, request: ByteArray) = SealedResult.parseFrom(service.request(method, "", request, scope()))

    private fun accessory(client: InternalAgentClient, address: String, peer: String) = ConnectAccessoryParam.newBuilder()
        .setClient(client).setAddress(address).setConnectType(ConnectType.SPP_INSECURE).setPeerProtocolDeviceId(peer)
        .setKscAlias(ByteString.copyFrom(byteArrayOf(0x0A, 0x0B))).build().toByteArray()

    private fun peerId(result: SealedResult): ByteString {
        assertEquals(result.toString(), ResultCode.SUCCESS, result.resultCode)
        return InternalConnectAccessoryResult.parseFrom(result.data).protocolDeviceId
    }

    /** Connects the accessory and accepts its link: the connect's and the accept's answers. */
    private fun connectAccessory(): Pair<SealedResult, SealedResult> {
        val accepted = CompletableFuture.supplyAsync { call("acceptCompatAccessory", accessory(acceptor, CALLER, CALLER_ID)) }
        val deadline = System.currentTimeMillis() + 10_000
        // The accept is kept once its listen stands.
        while (!AgentSppConnectionTest.listening.containsKey(INSECURE_RECORD) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Off the main thread, as a client's binder call comes (the pairing is saved on the way).
        val connected = CompletableFuture.supplyAsync { call("connectCompatAccessory", accessory(connector, ADDRESS, PEER)) }
        return connected.get(15, TimeUnit.SECONDS) to accepted.get(15, TimeUnit.SECONDS)
    }

    private val agent = CompatScpAgent.newBuilder().setAgentAddress(ByteString.copyFrom(AGENT)).setPid(Binder.getCallingPid()).build()

    /** Registers the accepting end's processor: the ids of the connections it is told of, one a telling. */
    private fun processor(): LinkedBlockingQueue<Long> {
        val opened = LinkedBlockingQueue<Long>()
        service.request("registerCompatScpProcessor", "", agent.toByteArray(), scope { opened.add(ConnectionInfo2.parseFrom(it).connectionId) })
        val deadline = System.currentTimeMillis() + 10_000
        while (ScpManager.processors.keys.none { it.equals("0c0d0e0f", true) } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return opened
    }

    /** An SCP connection to the peer (the SDK's port 0): its id. */
    private fun scpConnect(): Long {
        val request = CompatScpConnectParam.newBuilder().setAddress(ADDRESS).setAgentAddress(ByteString.copyFrom(AGENT))
            .setConnectType(ConnectType.SPP_INSECURE).build()
        val answer = call("requestCompatScpConnect", request.toByteArray())
        assertEquals(answer.toString(), ResultCode.SUCCESS, answer.resultCode)
        return ConnectionInfo2.parseFrom(answer.data).connectionId
    }

    /** Registers a payload receiver on the connection [id]: the payloads it hears (the handshakes left out). */
    private fun receiver(id: Long) = LinkedBlockingQueue<ByteArray>().also { received ->
        service.request("registerCompatScpPayloadReceiver", "", agent.toBuilder().setConnectionId(id).build().toByteArray(),
            scope { InternalCompatScpReceivePayload.parseFrom(it).takeUnless { it.isScpPayload }?.let { received.add(it.data.toByteArray()) } })
    }

    private fun send(id: Long, bytes: ByteArray) = call("sendCompatPayload", InternalCompatScpSendPayload.newBuilder().setConnectionId(id)
        .setAgentAddress(ByteString.copyFrom(AGENT)).setType(InternalPayloadType.BYTES).setData(ByteString.copyFrom(bytes)).build().toByteArray())

    /** The accessory connect and the accept of its link are both answered with the accessory they reached. */
    @Test
    fun theAccessoryConnectAndItsAcceptAreAnsweredWithTheAccessory() {
        val (connected, accepted) = connectAccessory()

        assertEquals(ByteString.copyFrom(byteArrayOf(0x12, 0x34)), peerId(connected))
        assertEquals(ByteString.copyFrom(byteArrayOf(0x56, 0x78)), peerId(accepted))
    }

    /**
     * Over the accessory's link an SCP connection is answered, and its payloads open the accepting end's connection at
     * its processor, told once, and reach that connection's receiver byte for byte; an unknown id errs. The accepting
     * end's payload on that connection reaches the connecting end's receiver byte for byte.
     */
    @Test
    fun anScpConnectionsPayloadsReachTheOtherSideByteForByte() {
        val opened = processor()
        connectAccessory()
        val connection = scpConnect()
        val text = "a compat scp payload of 30 B!!".toByteArray()
        val large = ByteArray(20_000) { (it * 11).toByte() }

        assertEquals(ResultCode.SUCCESS, send(connection, text).resultCode)
        assertEquals(ResultCode.SUCCESS, send(connection, large).resultCode)
        assertEquals(ResultCode.ERROR, send(connection + 1, text).resultCode)

        val accepted = opened.poll(10, TimeUnit.SECONDS)!!
        val received = receiver(accepted)
        assertArrayEquals(text, received.poll(10, TimeUnit.SECONDS))
        assertArrayEquals(large, received.poll(10, TimeUnit.SECONDS))

        val answers = receiver(connection)
        val answer = "the accepting end's answer, 30".toByteArray()
        assertEquals(ResultCode.SUCCESS, send(accepted, answer).resultCode)
        assertArrayEquals(answer, answers.poll(10, TimeUnit.SECONDS))
        assertEquals(null, opened.poll(1, TimeUnit.SECONDS))
    }

    /** A closed SCP connection takes no more payloads: one sent on its id answers an error. */
    @Test
    fun afterCloseAPayloadAnswersItsError() {
        connectAccessory()
        val connection = scpConnect()

        val closed = call("closeCompatScpConnection", agent.toBuilder().setConnectionId(connection).build().toByteArray())

        assertEquals(ResultCode.SUCCESS, closed.resultCode)
        assertEquals(ResultCode.ERROR, send(connection, "after close".toByteArray()).resultCode)
    }

    private companion object {
        const val CALLER = "00:11:22:AA:BB:DD"
        const val CALLER_ID = "5678"
        val AGENT = byteArrayOf(0x0C, 0x0D, 0x0E, 0x0F)

        /** The service record insecure links are taken on (BtUuidParam's for the insecure uid type). */
        val INSECURE_RECORD: UUID = UUID.fromString("a49ecc15-cb06-495c-9f4f-bb80a90cdf00")
    }
}
