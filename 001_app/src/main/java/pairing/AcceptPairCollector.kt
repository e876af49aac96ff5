/*
 * Handles one accepted incoming pairing connection as the provider: it builds a PairRequest, asks
 * the matching callback for user confirmation, runs acceptPairing in the provider scope and waits
 * on a deferred for its outcome, then dispatches that outcome. The resultProvider lambda turns the
 * user's choice into request state (channel, cancelled flag, auth mode), and cancelAction sends a
 * conflict cancel packet. The isConnecting flag and connectionIdCounter on pairImpl are set on
 * entry, read in the error path, and reset in the finally block, together with stopping the
 * provider role.
 */
package pairing

import app.codec.CommonUtils
import app.pair.error.PairCodeError
import app.pair.error.PairConflictError
import app.pair.error.PairDisconnectedError
import bluetooth3.BluetoothDevice2
import connection.AgentClient
import connection.connector.ConnectionStateData
import connection.connector.Connector
import connection.connector.ConnectorType
import connector.RealConnectorFactory as ConnectorFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import pair2.AuthMode
import pair2.DeviceRole
import pair2.PairChannel
import pair2.PairDevice
import pair2.PairRequest
import pair2.PairRequestState
import pair2.PairedSharedSecret
import pair2.PairingListener
import java.util.concurrent.CancellationException

/**
 * 状态监听器，流程在这里，并且识别 nearby 自定义认证时的请求 channel 对象。
 */
class AcceptPairCollector(
    private val advType: Int,
    private val agentConfig: AgentClient,
    private val connectorInfo: Connector?,
    private val connectType: ConnectorType,
    private val handler: PairingListener,
    private val pairImpl: CaltaVoImpl,
    private val autoAccept: Boolean,
) {
    suspend operator fun invoke(state: ConnectionStateData) {
        // isConnecting stays true for the whole call; the catch block treats a false value as an
        // already-ended pairing and skips the cancel packet.
        pairImpl.isConnecting = true
        pairImpl.connectionIdCounter.set(System.currentTimeMillis())
        pairImpl.logger.info(
            "on pair initial connection accepted. $state, advType:$advType"
        )

        val messageManager = CommonUtils.lazyInit(MessageServiceResolver)

        val remoteDevice = PairDevice()
        // When no connector was passed in, a new one is created from connectType.
        val request = PairRequest(
            remoteDevice = remoteDevice,
            localDevice = messageManager.value,
            initiateConnectorType = connectType,
            initiateConnector = connectorInfo ?: ConnectorFactory().createConnector(connectType),
            role = DeviceRole.PROVIDER,
        ).apply {
            attemptCount = advType
            channel = agentConfig
            resultSupplier = { handler }
        }

        try {
            val dev = request.remoteDevice
            // GATT uses the remote device path as its brand, or an empty string without one.
            // SPP_INSECURE leaves the device unset, and any other type throws here, past the catch
            // but not the finally.
            if (state.connectorType == ConnectorType.GATT) {
                val gattDevice = state.data as? BluetoothDevice2
                val path = gattDevice?.getPath()

                dev.brand = path ?: ""
            } else if (state.connectorType != ConnectorType.SPP_INSECURE) {
                throw NotImplementedError(
                    "get device is not impl with connect type: ${state.connectorType}"
                )
            }

            // Only the coroutine launched below completes this deferred; invoke suspends on it.
            val acceptPairDeferred = CompletableDeferred<Result<PairedSharedSecret>>()

            try {
                // If no callback matches this request, no confirmation is sent.
                CaltaVoImpl.findCallback(request, pairImpl)?.sendConfirmation(request)

                // 等待用户选择
                request.resultProvider = {
                    pairImpl.logger.debug(
                        "current request callback map size: ${pairImpl.callbacks.keys}"
                    )
                    val requestAgent = CaltaVoImpl.findCallback(request, pairImpl)

                    val result = requestAgent?.receiveResult(request)

                    if (result != null) {
                        // The channel set from agentConfig above is replaced by the client the
                        // user's result carries.
                        request.channel = result.client

                        if (result.action == PairRequestState.REJECT) {
                            pairImpl.logger.info("user reject the pair, cancel the request.")
                            request.cancelled = true
                        }
                        // This check runs independently of the REJECT check, so a result is never
                        // both cancelled and customized unless its action matches both.
                        if (result.action == PairRequestState.CUSTOMIZE_AUTH) {
                            pairImpl.logger.debug("user selected a custom authentication method.")
                            // 用户选择使用自定义方式认证。
                            request.authMode = AuthMode.CUSTOMIZE_AUTHENTICATION
                        }
                        result
                    } else {
                        // The exception is raised in whatever code later calls resultProvider, not
                        // here.
                        throw PairChannel(-1, "no request agent found, just canceled")
                    }
                }
                // The cancel packet is sent on connectScope and only when a provider connection
                // exists.
                request.cancelAction = {
                    pairImpl.connectScope.launch {
                        pairImpl.providerConnection?.sendNotifyCancelPacketAndCloseConnection(PairConflictError())
                    }
                }

                pairImpl.providerScope.launch {
                    val result = pairImpl.acceptPairing(
                        request.initiateConnector,
                        request,
                        acceptPairDeferred
                    )

                    // On a failure that is not a cancellation, the deferred is completed
                    // exceptionally first. The later complete(result) then returns false, and
                    // await throws into the catch block. A cancelled Result is instead delivered
                    // as a value and reaches dispatchResult.
                    result.exceptionOrNull()?.let {
                        if (it is CancellationException) {
                            pairImpl.logger.info("accept pair deferred cancelled.")
                        } else {
                            pairImpl.logger.error(
                                "accept pair connection error!, ${it.message}",
                                null
                            )
                            acceptPairDeferred.completeExceptionally(it)
                        }
                    }
                    acceptPairDeferred.complete(result)
                }

                // Throws if the deferred was completed exceptionally or cancelled.
                val result = acceptPairDeferred.await()

                pairImpl.logger.debug("acceptPairDeferred complete!")

                // The success path dispatches the Result as returned, which may still hold a
                // cancellation failure.
                CaltaVoImpl.dispatchResult(pairImpl, request, result)

            } catch (exp: Exception) {
                val canceled = exp is CancellationException
                val isNotCompat = exp is PairCodeError

                // Cancellations, PairCodeError, and errors raised after isConnecting was cleared
                // only report the failure; no cancel packet is sent.
                if (!pairImpl.isConnecting || canceled || isNotCompat) {
                    pairImpl.logger.info(
                        "canceled($canceled), pairing(${pairImpl.isConnecting}), " +
                            "isNotCompat($isNotCompat), ignore!"
                    )
                    CaltaVoImpl.dispatchResult(pairImpl, request, Result.failure(exp))
                    return
                }
                pairImpl.logger.error(
                    "error when accept pair connection. ${exp.message}, " +
                        "active(${acceptPairDeferred.isActive})",
                    null
                )
                // The deferred can still be active when the error came before await, for example
                // from sendConfirmation.
                if (acceptPairDeferred.isActive) {
                    acceptPairDeferred.cancel()
                }

                // No cancel packet is sent when the user already rejected the request or the link
                // is already disconnected.
                if (!request.cancelled && exp !is PairDisconnectedError) {
                    pairImpl.providerConnection?.sendNotifyCancelPacketAndCloseConnection(exp)
                }

                CaltaVoImpl.dispatchResult(pairImpl, request, Result.failure(exp))
            }
        } finally {
            // This runs on every exit, including the early return and exceptions the inner catch
            // does not handle, so the pairing state is always reset.
            pairImpl.isConnecting = false
            pairImpl.connectionIdCounter.set(0)
            pairImpl.stopRole(DeviceRole.PROVIDER)

            pairImpl.logger.warn(
                "Provider accept complete, reset pairing status.",
                null
            )
        }
    }
}
