/*
 * Decides whether a discovered pairing device may connect and builds the pair-init result for it.
 * Devices using the base16 key are accepted at once. Any other device gets a confirmation dialog
 * through the DiscoveryDialogController resolved from the service container. The coroutine then
 * waits up to 20000 ms on networking.ready, a deferred that other code must complete with the
 * user's answer. Every result carries the networking's connection params and SPP_INSECURE, and
 * only the action differs.
 */
package app.senseless

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import app.hex.bytesToHex
import app.logging2.ConnectionLog
import app.util2.ConnectResultCode
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import com.oplus.peldato.model.ConnectViewData
import connection.connector.ConnectorType
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import pair2.PairDevice
import pair2.PairInitResult
import pair2.PairRequestState
import java.util.concurrent.CancellationException

class GetConnectionInitiatedCoroutine(
    private val networking: SenselessNetworkingImpl
) {
    /**
     * 获取连接参数和是否同意连接
     * @param pairingDevice 发现的设备
     * @return 连接参数
     */
    suspend operator fun invoke(pairingDevice: PairDevice): PairInitResult {
        ConnectionLog.logConnectionInfoWithTag("SenselessNetworkingImpl", "determinedKeyBaseType=${pairingDevice.determinedKeyBaseType}")

        // If current device key base is base16, directly accept connection
        if (pairingDevice.isKeyBase16()) {
            return PairInitResult(
                client = networking.connectionParams,
                selectedPairType = ConnectorType.SPP_INSECURE,
                action = PairRequestState.ACCEPT,
            )
        }

        ConnectionLog.logConnectionInfoWithTag("SenselessNetworkingImpl", "getConnectionInitiated: wait to accept")
        // The deferred is replaced before the dialog is dispatched, so the await below waits on
        // one that belongs to this request; an earlier deferred that was already completed would
        // return its old answer at once.
        networking.ready = CompletableDeferred()

        // The resolver is lazy, so the controller is looked up on first use only and then shared
        // by both dispatches; if nothing is registered, resolving throws DefinitionException.
        val resolverLazy = lazy(ServiceResolver)

        // Show connect dialog for user confirmation
        resolverLazy.value.dispatchDiscovery(
            type = ConnectResultCode.SHOW_CONNECT_DIALOG,
            payload = ConnectViewData(
                pairingDevice.deviceId.bytesToHex(),
                pairingDevice.modelId.bytesToHex(),
                pairingDevice.name,
                pairingDevice.deviceType.value
            )
        )

        // Wait for user response with timeout
        val isAccept: Boolean? = withTimeoutOrNull(20000L) {
            // A null result from withTimeoutOrNull means no answer arrived in time. A
            // CancellationException from the await is logged and turned into false, not null.
            try {
                networking.ready.await()
            } catch (exception: CancellationException) {
                ConnectionLog.logConnectionErrorWithTag("SenselessNetworkingImpl", "accept deferred is cancel")
                false
            }
        }

        ConnectionLog.logConnectionInfoWithTag("SenselessNetworkingImpl", "getConnectionInitiated: isAccept = $isAccept")

        // Timeout - show connect failed dialog
        if (isAccept == null) {
            resolverLazy.value.dispatchDiscovery(
                type = ConnectResultCode.CONNECT_FAILED,
                payload = ConnectViewData(
                    pairingDevice.deviceId.bytesToHex(),
                    pairingDevice.modelId.bytesToHex(),
                    pairingDevice.name,
                    pairingDevice.deviceType.value
                )
            )
        }

        // Null and false both end as REJECT. Only a completed true accepts.
        val requestState = if (isAccept == true) PairRequestState.ACCEPT else PairRequestState.REJECT

        if (requestState == PairRequestState.REJECT) {
            ConnectionLog.logConnectionInfoWithTag("SenselessNetworkingImpl", "getConnectionInitiated: reject, reset pairingDevice")
        }

        return PairInitResult(
            client = networking.connectionParams,
            selectedPairType = ConnectorType.SPP_INSECURE,
            action = requestState,
        )
    }

    /**
     * This is a function object so it can be passed straight to lazy(); the container's result is
     * cast to a nullable type, so a missing registration becomes a DefinitionException instead of
     * a cast failure.
     */
    private object ServiceResolver : () -> DiscoveryDialogController {
        override fun invoke(): DiscoveryDialogController {
            return ServiceContainer.instance.registry.rootScope.resolve(DiscoveryDialogController::class.java) as DiscoveryDialogController?
                ?: throw DefinitionException("can not resolve class: ${DiscoveryDialogController::class.java.name}")
        }
    }
}
