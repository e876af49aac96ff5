package pair

import app.caltavo.PairReceiver
import app.contract.DeviceType2
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import app.pair.error.PairConflictError
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.DeviceRole
import pair2.PairChannel
import pair2.PairDevice
import pair2.PairRequest

/**
 * The pairing cancel handshake: the seeker's notice (type 37) reaches the provider, which answers
 * with its confirm (type 38) and fails its own pairing with the error the notice's code stands for.
 */
@RunWith(RobolectricTestRunner::class)
class PairNotifyCancellationTest {

    /** Hands each sent payload to the peer's receiver in the raw form a link reads: type byte, then body. */
    private class Link(val scope: CoroutineScope) : Connector2 {
        var peer: Link? = null
        var receiver: (suspend (Payload2) -> Unit)? = null
        var closed = false
        override fun send(payload: Payload2) {
            val target = peer!!
            scope.launch { target.receiver?.invoke(Payload2(payload.type, byteArrayOf(payload.type) + payload.data)) }
        }
        override fun connect() {}
        override fun close() { closed = true }
        override fun startListening() {}
        override fun observePayloads(action: suspend (Payload2) -> Unit) { receiver = action }
        override fun setEventListener(listener: PayloadReceiverRemover) {}
        override fun setStatusListener(listener: PayloadReceiverAdapter) {}
        override fun setDataHandler(type: Int, options: ConnectorOptions) {}
        override fun setProgressListener(listener: PairReceiver) {}
        override val address: String? = null
        override val linkType: DeviceInfo2.LinkType? = null
    }

    private fun request(role: DeviceRole, localName: String, remoteName: String) = PairRequest(
        PairDevice(name = remoteName),
        DeviceMgrWrapper(object : DeviceManagerImpl {
            override val id = "a1a2a3a4a5a6"
            override val secondaryKeys = null
            override val primaryKeys = null
            override val device: DeviceRecord = object : DeviceRecord {
                override val deviceType = DeviceType2.PHONE
                override var spec: DeviceSpec? = DeviceSpec(deviceName = localName)
                override var metaData: DeviceMetaData? = null
                override var status: DeviceStatus? = null
                override suspend fun waitSuspendLocalInfo() {}
            }
            override fun getDeviceById(deviceId: String): DeviceRecord? = null
            override fun init() {}
        }),
        ConnectorType.SPP_INSECURE,
        role = role,
    )

    @Test
    fun peerConfirmsTheCancelAndFailsWithTheNoticesError() = runBlocking {
        val toProvider = Link(this)
        val toSeeker = Link(this)
        toProvider.peer = toSeeker
        toSeeker.peer = toProvider
        val failures = ArrayList<Throwable>()
        val seeker = PairNotifyCancellation(toProvider, DeviceRole.SEEKER, request(DeviceRole.SEEKER, "Seeker phone", "Provider pad")) {
            failures.add(it)
        }
        PairNotifyCancellation(toSeeker, DeviceRole.PROVIDER, request(DeviceRole.PROVIDER, "Provider pad", "Seeker phone")) {
            failures.add(it)
        }

        val result = seeker.sendNotifyCancelPacketAndCloseConnection(PairConflictError())

        assertEquals(Result.success(true), result)
        assertTrue(toProvider.closed)
        assertEquals(1, failures.size)
        assertEquals(149, (failures[0] as PairChannel).code)
        // a second cancel on the same pairing sends nothing more
        assertEquals(Result.success(false), seeker.sendNotifyCancelPacketAndCloseConnection(PairConflictError()))
    }
}
