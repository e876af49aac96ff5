package pairing

import app.contract.DeviceType2
import app.contract.ModelId
import app.devicemgr.DeviceMgrWrapper
import connection.ConnectionException
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Payload2
import app.caltavo.PairReceiver
import connection.scp.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairRequest
import pairing.packets.SeekerInitialRequestPacket

/**
 * The provider's first pairing phase: the seeker's initialization request names the seeker (name,
 * model, device type) and the key-based types it prefers; the provider answers with the preferred
 * type that it supports too, and keeps it as the request's trigger code.
 */
class PairInitializationImplTest {

    private class Link : Connector2 {
        val sent = mutableListOf<Payload2>()
        override fun send(payload: Payload2) {
            sent.add(payload)
        }
        override fun connect() {}
        override fun close() {}
        override fun startListening() {}
        override fun observePayloads(action: suspend (Payload2) -> Unit) {}
        override fun setEventListener(listener: PayloadReceiverRemover) {}
        override fun setStatusListener(listener: PayloadReceiverAdapter) {}
        override fun setDataHandler(type: Int, options: ConnectorOptions) {}
        override fun setProgressListener(listener: PairReceiver) {}
        override val address: String? = null
        override val linkType: DeviceInfo2.LinkType? = null
    }

    private fun seekerRequest(preferKeyType: Byte, advType: Byte = 2, deviceType: DeviceType2 = DeviceType2.PAD) = SeekerInitialRequestPacket(
        messageType = 0, majorVersion = 1u, minorVersion = 8u, advType = advType, keyType = 5, deviceName = "Phone",
        modelFlag = 3, model = "1.0", preferKeyType = preferKeyType, oldModelId = ModelId(byteArrayOf(1, 2, 3)),
        bitFlags = 1, newModelId = ModelId(byteArrayOf(4, 5, 6)), deviceType = deviceType,
        rdi = byteArrayOf(), deviceState = 0
    ).toPayload()

    @Test
    fun theProviderAnswersWithAKeyTypeBothSidesSupport() = runBlocking {
        val link = Link()
        val request = PairRequest(PairDevice(), DeviceMgrWrapper(null), ConnectorType.SPP_INSECURE, role = DeviceRole.PROVIDER)
        val provider = PairInitializationImpl(this, link, request)

        // The seeker prefers the types 64 and 16 (local 4 and 16); this provider offers 2 and 16.
        provider.handleMessage(seekerRequest(0x50))
        assertTrue(withTimeout(5_000) { provider.isAcceptable(DeviceRole.PROVIDER) })

        assertEquals("Phone", request.remoteDevice.name)
        assertArrayEquals(byteArrayOf(4, 5, 6), request.remoteDevice.modelId)
        assertEquals(DeviceType2.PAD, request.remoteDevice.deviceType)
        assertEquals(16, request.triggerCode)
        val reply = link.sent.single()
        assertEquals(1.toByte(), reply.type)
        assertEquals(0.toByte(), reply.data[5])   // result: accepted
        assertEquals(3.toByte(), reply.data[6])   // key-based type 16 goes as index 3
    }

    @Test
    fun aProviderWhoseAnswerCannotBeSentFailsThePhase() = runBlocking {
        val link = object : Connector2 by Link() {
            override fun send(payload: Payload2) = throw ConnectionException(-1, "link lost")
        }
        val request = PairRequest(PairDevice(), DeviceMgrWrapper(null), ConnectorType.SPP_INSECURE, role = DeviceRole.PROVIDER)
        // The pairing controller's scope: a supervisor on the IO pool.
        val provider = PairInitializationImpl(CoroutineScope(SupervisorJob() + Dispatchers.IO), link, request)

        provider.handleMessage(seekerRequest(0x50))
        val failure = runCatching { withTimeout(5_000) { provider.isAcceptable(DeviceRole.PROVIDER) } }.exceptionOrNull()
        assertEquals("link lost", failure?.message)
    }

    /** One provider phase: the trigger code kept and the key-type index answered (null: no answer). */
    private fun answer(seeker: Payload2, svcPair: Boolean = false): Pair<Int, Byte?> = runBlocking {
        val link = Link()
        val request = PairRequest(PairDevice(), DeviceMgrWrapper(null), ConnectorType.SPP_INSECURE, role = DeviceRole.PROVIDER)
        request.isSvcPair = svcPair
        val provider = PairInitializationImpl(this, link, request)
        provider.handleMessage(seeker)
        withTimeout(5_000) { provider.isAcceptable(DeviceRole.PROVIDER) }
        request.triggerCode to link.sent.singleOrNull()?.data?.get(6)
    }

    @Test
    fun theKeyTypeFollowsTheSeekersKindAndPreferences() {
        assertEquals(
            listOf(
                8 to 2.toByte(),        // advertising type 1 always takes type 8
                -1 to 2.toByte(),       // no preference: none chosen
                -1 to 2.toByte(),       // only type 1 preferred, which this provider lacks
                32 to 4.toByte(),       // an Apple seeker's preference is taken as it is
                -1 to null,             // an svc pair below version 1.12 is cancelled unanswered
            ),
            listOf(
                answer(seekerRequest(0x50, advType = 1)),
                answer(seekerRequest(0)),
                answer(seekerRequest(0x80.toByte())),
                answer(seekerRequest(0x20, deviceType = DeviceType2.IPHONE)),
                answer(seekerRequest(0x50), svcPair = true),
            )
        )
    }
}
