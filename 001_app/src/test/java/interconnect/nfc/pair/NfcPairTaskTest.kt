package interconnect.nfc.pair

import android.net.Uri
import app.contract.DeviceType2
import app.share2.ShareConnection
import app.torrimex.ShareAgentNotifier
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.ConnectionReceiver
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import nfc.result.NfcDiscResult
import nfc.strategy.PairRole
import nfc.touching.animation.NfcAnimTask
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import share.compat.NfcMode

@RunWith(RobolectricTestRunner::class)
class NfcPairTaskTest {

    private val scope = CoroutineScope(Job())

    private val agent = object : Agent {
        override val agentId = "a"
        override val serviceId = "s"
        override val displayName = "peer"
        override val extensions: Any? = null
        override val connections: List<RemoteConnection> = emptyList()
        override fun addRemoteConnection(connection: RemoteConnection) {}
        override fun close(): CompletableFuture<Boolean> = CompletableFuture.completedFuture(true)
    }

    private val remote = object : RemoteConnection {
        override val agent: Agent get() = this@NfcPairTaskTest.agent
        override var isClosed = false
        override var isCancelled = false
        override fun acceptPayload(payloadId: Int, uri: Uri?) = CompletableFuture.completedFuture(true)
        override fun rejectPayload(payloadId: Int) = CompletableFuture.completedFuture(true)
        override fun cancelPayload(payloadId: Int) = CompletableFuture.completedFuture(true)
        override fun registerConnectionReceiver(receiver: ConnectionReceiver) {}
        override fun unregisterConnectionReceiver(receiver: ConnectionReceiver) {}
        override fun close(reason: String?) {}
        override fun send(payload: Payload): CompletableFuture<Int?> = CompletableFuture.completedFuture(0)
    }

    private val anim = object : NfcAnimTask {
        override fun start() {}
        override fun stop() {}
        override fun isRunning() = false
    }

    private fun task(role: PairRole, version: Int, agent: Agent?) = NfcPairTask(
        disc = NfcDiscResult.OplusNfcDiscResult(DeviceType2.PHONE, NfcMode.READER, version = version, btMacAddress = "00:11:22:33:44:55"),
        channel = ShareAgentNotifier(scope, null, null),
        animation = anim,
        role = role,
        agent = agent
    )

    @After
    fun tearDown() {
        scope.coroutineContext[Job]!!.cancel()
    }

    // The legacy ClientNfcPairing branch is left out: building it starts the process-wide
    // NfcSeedlingService singleton, which needs a registered DeviceFeatureReader and cannot be reset.
    @Test
    fun picksPairingByRoleAndPeerVersion() {
        val device = ShareConnection(remote, agent)
        val compat = CompatScpRemoteConnection("00:11:22:33:44:55", ByteArray(6), 1L)

        // provider -> ServerNfcPairing2: takes the first device only, refuses compat connections
        val provider = task(PairRole.PROVIDER, 3, agent)
        assertTrue(provider.acceptDevice(device))
        assertFalse(provider.acceptDevice(device))
        assertFalse(provider.acceptConnection(compat))

        // seeker, peer v3 with agent -> ClientNfcPairingV3: takes every device, refuses compat connections
        val v3 = task(PairRole.SEEKER, 3, agent)
        assertTrue(v3.acceptDevice(device))
        assertTrue(v3.acceptDevice(device))
        assertFalse(v3.acceptConnection(compat))
    }
}
