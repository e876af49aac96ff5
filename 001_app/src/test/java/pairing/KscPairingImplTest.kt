package pairing

import app.devicemgr.DeviceMgrWrapper
import app.caltavo.PairReceiver
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover
import pair2.DeviceRole
import pair2.PairChannel
import pair2.PairDevice
import pair2.PairRequest

/**
 * The key-exchange (KSC) phase of pairing, in the scope the pairing controller gives it (a supervisor on the IO
 * pool): a KSC message that can't be read ends the phase with its error at once.
 */
class KscPairingImplTest {

    private class Link : Connector2 {
        override fun send(payload: Payload2) {}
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

    @Test
    fun aKscReplyThatCannotBeDecryptedFailsThePhase() = runBlocking {
        // No shared secret was agreed, so the reply can't be decrypted.
        val request = PairRequest(PairDevice(), DeviceMgrWrapper(null), ConnectorType.SPP_INSECURE, role = DeviceRole.PROVIDER)
        val ksc = KscPairingImpl(CoroutineScope(SupervisorJob() + Dispatchers.IO), Link(), request)

        ksc.handleMessage(Payload2(KscPairingImpl.KSC_REPLY_TYPE, ByteArray(32)))
        val failure = runCatching { withTimeout(5_000) { ksc.isAcceptable(DeviceRole.PROVIDER) } }.exceptionOrNull()
        assertTrue("$failure", failure is PairChannel)
    }
}
