package interconnect.nfc.pair

import app.logging.TaggedLogger
import app.share.ShareOperationEntity
import app.share2.ShareConnection
import app.torrimex.ShareAgentNotifier
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection
import connection.connector.DeviceSpecMessage
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import nfc.pair.ClientNfcPairing
import nfc.pair.ClientNfcPairingV3
import nfc.pair.ConnectionFilter
import nfc.pair.LinkShareHandler
import nfc.pair.ServerNfcPairing2
import nfc.pair.SharedDataListener
import nfc.result.NfcDiscResult
import nfc.share.NfcShareCache
import nfc.strategy.PairRole
import nfc.touching.animation.DefaultNfcAnimTask
import nfc.touching.animation.NfcAnimTask

/**
 * Pairing task for an OPLUS peer. It picks the pairing by role and by the peer's version: the
 * provider serves with ServerNfcPairing2; a seeker whose peer speaks version 3 or later, and that
 * has an agent, shares with ClientNfcPairingV3, any other seeker pairs with ClientNfcPairing. All
 * share calls go to that pairing, and start() runs it once.
 */
class NfcPairTask(
    private val disc: NfcDiscResult.OplusNfcDiscResult,
    override val channel: ShareAgentNotifier,
    private val animation: NfcAnimTask = DefaultNfcAnimTask(),
    private val role: PairRole,
    private val agent: Agent? = null
) : PairTask, ConnectionFilter {
    private val logger = TaggedLogger("NFC-PAIR", "NfcPairTask")
    private val started = AtomicBoolean(false)

    private val resultDeferred = CompletableDeferred<Boolean>()

    private val pairing: SharedDataListener = when {
        role == PairRole.PROVIDER -> ServerNfcPairing2(DeviceSpecMessage(), animation, agent)
        disc.version >= 3 && agent != null -> ClientNfcPairingV3(disc, DeviceSpecMessage(), animation, agent)
        else -> ClientNfcPairing(shareParams = disc, listener = LinkShareHandler(), nfcAnim = animation, connectionInfo = channel)
    }

    /**
     * Only the first caller runs the pairing; later callers wait for its outcome. A failure is
     * thrown on to every caller.
     */
    override suspend fun start(): Result<Boolean> {
        if (started.compareAndSet(false, true)) {
            logger.warn("start: role=$role, version=${disc.version}, pairing=${pairing.javaClass.simpleName}")
            try {
                // The registered share agent is told of the tap (as the iOS pairing does), which starts the wait for its share.
                channel.notifyShareAgentFound(agent)
                resultDeferred.complete(pairing.awaitShareResult().result)
            } catch (e: Exception) {
                resultDeferred.completeExceptionally(e)
                throw e
            }
        }
        return Result.success(resultDeferred.await())
    }

    override fun getDisc(): NfcDiscResult = disc

    override fun acceptConnection(connection: CompatScpRemoteConnection): Boolean = pairing.acceptConnection(connection)

    override fun acceptDevice(shareConnect: ShareConnection): Boolean = pairing.acceptDevice(shareConnect)

    override fun onResponse(response: ResponseWrapper) = pairing.onResponse(response)

    override fun onSharedData(data: SharedData) = pairing.onSharedData(data)

    override fun onReject(params: InternalRejectShareParams) = pairing.onReject(params)

    override fun handleEvent(entity: ShareOperationEntity) = pairing.handleEvent(entity)

    override fun release() {
        NfcShareCache.reset()
    }

    override fun toString(): String = "NfcPairTask(disc=$disc, role=$role)"
}
