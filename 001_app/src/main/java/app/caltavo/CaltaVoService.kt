/*
 * Opens a provider-role pairing connection from a Connector and runs its initialization step under
 * a 10-second limit. connectCaltaVo builds a PairRequest, accepts the connection with encryption
 * hooks, and puts a PairInitializationImpl into a PairingQueue. A SvcPairMessageScheduler feeds
 * the connection's progress payloads to a coroutine that runs the queue, and it is closed on both
 * success and failure. On a failure the error goes to a per-channel SyncHandler, cached in
 * pairServices, when the attempt count maps to a known channel, and the call returns
 * Result.failure.
 */
package app.caltavo

import app.codec.CommonUtils
import app.common.ConnUtils
import utils.CommonUtils as FormatCommonUtils
import app.logging2.TaggedLogger
import app.pair.error.PairTimeoutError
import connection.AgentClientUtils
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers
import pair2.DeviceRole
import pair2.DiscoveryCallback2
import pair2.PairDevice
import pair2.PairRequest
import pair2.PairingQueue
import pairing.PairInitializationImpl
import java.util.concurrent.ConcurrentHashMap

class CaltaVoService : CaltaVoConstants {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    internal val logger = TaggedLogger(
        "[svc_fp]", "SvcCaltaVo"
    )
    /**
     * One SyncHandler per channel name, created on first use by findOrCreatePairService and reused
     * after that.
     */
    private val pairServices = ConcurrentHashMap<String, SyncHandler>()

    suspend fun connectCaltaVo(conn: Connector, session: Any?): Result<Pair<Connector2, PairRequest>> {
        logger.i("create connection for fp.")
        val cyraraSession = session as? CyraraSession
        var address = ""
        // The request counts as bonded only for a GATT connector whose session is a CyraraSession;
        // any other connector or session leaves isPaired false and address unchanged.
        val isPaired = if (conn.connectorType == ConnectorType.GATT) {
            if (cyraraSession != null) {
                cyraraSession.address?.let {
                    address = it
                }
            }
            // 12 is the "bonded" bond state
            cyraraSession != null && cyraraSession.bondState == 12
        } else {
            false
        }

        val pairDevice = PairDevice()
        pairDevice.brand = address
        val scanResp = CommonUtils.lazyInit(LogBuilder).value

        val pairReq = PairRequest(
            device = pairDevice,
            panel = scanResp,
            connectorType = conn.connectorType,
            originalConnector = null,
            role = DeviceRole.PROVIDER,
            autoAuth = false,
            context = conn,
            attemptCount = 0,
            pcStarted = false,
            initializations = null,
            gameLatencyEnabled = false
        )
        // These flags are set after construction rather than passed to the PairRequest
        // constructor.
        pairReq.isBonded = isPaired
        pairReq.finished = true

        val initOptions = ConnUtils.buildConnectParams(
            request = pairReq,
            attempt = 1,
            address = CyraraPtcChannelManager
        )

        initOptions.retryCount = 1
        // Both hooks capture the request and this service, so encryption decisions can read the
        // request's state when the connection uses them.
        initOptions.isEncrypted = IsEncryptedLambda(pairReq, this)
        initOptions.doDecrypt = DecryptLambda(pairReq, this)

        // getOrThrow sits outside the try block, so a failed accept throws to the caller instead
        // of returning Result.failure.
        val finalConn = conn.acceptConnection(initOptions).getOrThrow()
        finalConn.setDataHandler(attemptCount = 1, connectOptions = initOptions)

        val messageScheduler = SvcPairMessageScheduler(finalConn)
        val impl = PairInitializationImpl(ioScope, finalConn, pairReq)
        val queue = PairingQueue(PairingQueue.Builder().apply {
            contracts.add(impl)
        })

        // The queue runs on the scheduler's own scope, and the scheduler's receiver is then set as
        // the progress listener.
        messageScheduler.scope.launch(
            block = PayloadScheduleCoroutine(messageScheduler, queue, null)
        )
        finalConn.setProgressListener(messageScheduler.receiver)

        logger.i("fp init start.")
        try {
            // withTimeoutOrNull cancels the block and yields null after 10000 ms, which the next
            // lines turn into a PairTimeoutError.
            val state = withTimeoutOrNull(
                10000L,
                CreateConnectionCoroutine(
                    request = pairReq,
                    queue = queue,
                    initCmd = impl,
                    null
                )
            )

            if (state == null) {
                throw PairTimeoutError(
                    1,
                    1,
                    FormatCommonUtils.getPairStateName(impl) + "time out!"
                )
            }
        } catch (throwable: Exception) {
            logger.e("executePairContracts error: ${throwable.message}", null)
            messageScheduler.close()

            // Only a channel name that resolves gets the failure, because onSuccess skips a failed
            // Result.
            val serviceName = resolveChannelName(pairReq.attemptCount)
            serviceName.onSuccess {
                findOrCreatePairService(it).handleFailure(throwable)
            }
            return Result.failure(throwable)
        }

        logger.i("fp init end.")
        messageScheduler.close()
        return Result.success(Pair(finalConn, pairReq))
    }

    /**
     * Maps an attempt count to a channel name. Only 21 resolves; it also creates a local agent
     * client. For example, attempt 0 logs and returns failure with code -1.
     */
    private fun resolveChannelName(attempt: Int): Result<String> {
        if (attempt == 21) {
            AgentClientUtils.createLocalAgentClient()
            return Result.success("com.oplus.cpbus.svc.ophone")
        }
        val errorMessage = "not support current channel adv type($attempt)"
        logger.d(errorMessage)
        return Result.failure(DiscoveryCallback2(-1, "not support current channel"))
    }

    @Synchronized
    private fun findOrCreatePairService(channelName: String): SyncHandler {
        logger.d("findPairService: channel($channelName)")
        var service = pairServices[channelName]
        if (service == null) {
            logger.d("not findPairService, create new one.")
            service = CaltaVoServiceImpl()
            pairServices[channelName] = service
        }
        return service
    }
}
