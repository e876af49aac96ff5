package com.oplus.peldato.datatrans.service.connection

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Bundle
import app.di3.ServiceContainer
import app.psm.ConnectionHandle
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.agents.RawConnectParams
import com.oplus.pantaconnect.agents.RawConnectionPayload
import com.oplus.pantaconnect.sdk.ResultCode
import connection.raw.RawConnectionManager
import scp.RawConnectionImpl
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice.ADDRESS
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import datatrans.transport.AccessoryController
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Raw connections through CoreService's Connection scope, both ends in this process: the accepting end takes the
 * origin RFCOMM link that the requesting end opens (the radio of AgentSppConnectionTest crosses the two sockets; the
 * accepting end sees the link come from [CALLER]).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class, shadows = [AgentSppConnectionTest.Radio::class, AgentSppConnectionTest.RadioDevice::class])
class RawConnectionTest {

    private lateinit var service: IOuterIpcInterface
    private val engine get() = (ServiceContainer.scope.registry.resolve(ConnectionHandle::class.java) as ConnectionHandle).engine!!

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        PairedPeerDevice.prepare(app)
        service = IOuterIpcInterface.Stub.asInterface(Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent()))
        // The accept listens itself (an earlier start's listens are dropped first).
        engine.reset()
        AgentSppConnectionTest.listening.clear()
        AgentSppConnectionTest.caller = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(CALLER)
    }

    @After
    fun restore() {
        AgentSppConnectionTest.caller = null
        engine.reset()
        AccessoryController.getInstance().getConnectedAccessories(-1).forEach {
            AccessoryController.getInstance().removeAccessory(it.accessoryId)
        }
    }

    private fun scope(async: Boolean, events: IOuterIpcCallback.Stub = ignored) = Bundle().apply {
        putString("scope", "Connection")
        putBoolean("is-async", async)
        putBinder("call_process_binder", events.asBinder())
    }

    private val ignored = object : IOuterIpcCallback.Stub() {
        override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true
    }

    private fun call(method: String, request: ByteArray) = SealedResult.parseFrom(service.request(method, "", request, scope(false)))

    private fun params(address: String) = RawConnectParams.newBuilder().setAddress(address)
        .setConnectType(ConnectType.SPP_INSECURE).setTimeout(10_000).build().toByteArray()

    private fun connectionId(result: SealedResult): Long {
        assertEquals(result.toString(), ResultCode.SUCCESS, result.resultCode)
        return InternalRawConnection.parseFrom(result.data).connectionId
    }

    /** Accepts the caller's raw connection and requests one to the peer: the accepting end's id, then the requesting end's. */
    private fun connect(): Pair<Long, Long> {
        val accepted = CompletableFuture.supplyAsync { call("acceptRawConnection", params(CALLER)) }
        val deadline = System.currentTimeMillis() + 10_000
        while (!AgentSppConnectionTest.listening.containsKey(ORIGIN_RECORD) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val requested = call("requestRawConnection", params(ADDRESS))
        return connectionId(accepted.get(15, TimeUnit.SECONDS)) to connectionId(requested)
    }

    private fun send(id: Long, bytes: ByteArray) = call(
        "setRawConnectionPayload",
        RawConnectionPayload.newBuilder().setConnectionId(id).setType(InternalPayloadType.BYTES).setData(ByteString.copyFrom(bytes)).build().toByteArray()
    )

    /** The accept and the request are answered with the connection ids of their two ends. */
    @Test
    fun theAcceptAndTheRequestAreAnsweredWithTheirConnectionIds() {
        val (accepted, requested) = connect()

        assertTrue("$accepted $requested", accepted > 0 && requested > 0)
        assertNotEquals(accepted, requested)
    }

    /** Bytes set on the requesting end reach the accepting end's raw payload receiver as they were. */
    @Test
    fun aPayloadReachesTheOtherEndsReceiverByteForByte() {
        val (accepted, requested) = connect()
        val received = LinkedBlockingQueue<ByteArray>()
        val receiver = object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) =
                received.add(RawConnectionPayload.parseFrom(data).data.toByteArray())
        }
        service.request("registerRawConnectionPayloadReceiver", "",
            InternalRawConnection.newBuilder().setConnectionId(accepted).build().toByteArray(), scope(true, receiver))
        // The receiver is set off the caller's thread: the payloads go once the accepting end's channel is heard.
        val channel = (ServiceContainer.scope.registry.resolve(RawConnectionManager::class.java) as RawConnectionManager)
            .getRawChannel(accepted) as RawConnectionImpl
        val deadline = System.currentTimeMillis() + 10_000
        while (channel.payloadChannel.subscriptionCount.value == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val text = "a raw payload of 27 bytes!!".toByteArray()
        val large = ByteArray(20_000) { (it * 13).toByte() }

        assertEquals(ResultCode.SUCCESS, send(requested, text).resultCode)
        assertEquals(ResultCode.SUCCESS, send(requested, large).resultCode)

        assertArrayEquals(text, received.poll(10, TimeUnit.SECONDS))
        assertArrayEquals(large, received.poll(10, TimeUnit.SECONDS))
    }

    /** A closed connection takes no more payloads: one set on its id answers an error. */
    @Test
    fun afterCloseAPayloadAnswersItsError() {
        val (_, requested) = connect()

        val closed = call("closeRawConnection", InternalRawConnection.newBuilder().setConnectionId(requested).build().toByteArray())

        assertEquals(ResultCode.SUCCESS, closed.resultCode)
        assertEquals(ResultCode.ERROR, send(requested, "after close".toByteArray()).resultCode)
    }

    private companion object {
        const val CALLER = "00:11:22:AA:BB:DD"

        /** The service record origin links are taken on (BtUuidParam's for the origin uid type). */
        val ORIGIN_RECORD: UUID = UUID.fromString("a49eee15-cb06-495c-9f4f-bb80a90cdf00")
    }
}
