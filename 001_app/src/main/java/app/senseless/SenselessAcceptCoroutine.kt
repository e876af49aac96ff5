/*
 * Runs one senseless accept attempt by querying the coordinator with the request. For a known
 * paired device it shows a success or failure discovery dialog. For an unknown device it shows a
 * failure with empty device data, but only while the ready signal is still pending. On error it
 * completes ready and, if advertising is still on, cancels the given scope and restarts accepting.
 * On success it caches the connection info by hex device id.
 */
package app.senseless

import util.AddressFormatter
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import app.hex.bytesToHex
import app.logging2.logConnectionInfoWithTag
import app.logging2.logConnectionWarningWithTag
import app.util2.ConnectResultCode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import com.oplus.peldato.model.ConnectViewData
import connection.ConnectionOptions2
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import pair.persistence.PairedDeviceRepository

class SenselessAcceptCoroutine(
    private val impl: SenselessNetworkingImpl,
    private val request: ConnectionOptions2
) {
    suspend fun accept(scope: CoroutineScope) {
        val connectionManager = impl.connectionManager.value as ConnectionCoordinatorProxy
        val result = connectionManager.queryDevice(request)
        // A failed query, or one with no result, ends this attempt with no dialog, no cache entry
        // and no retry, so getOrThrow below cannot throw.
        if (result.isFailure) return
        val connectResult = result.getOrThrow() ?: return
        val deviceProvider = impl.deviceProvider.value as PairedDeviceRepository
        val connectionInfo = connectResult.connectionInfo
        // The paired-device lookup key is the hex form of the connection's device id.
        val pairingDevice = deviceProvider.getPairedDevice(bytesToHex(connectionInfo?.deviceId))
        logConnectionWarningWithTag(
            "SenselessNetworkingImpl",
            "senseless acceptConnection result, success?:${connectResult.isSuccess}, error=${connectResult.error}, pairingDevice=$pairingDevice"
        )
        if (pairingDevice != null) {
            // A matched paired device gets a success or failure dialog based on isSuccess,
            // whatever the state of ready.
            val code = if (connectResult.isSuccess) ConnectResultCode.CONNECT_SUCCESS else ConnectResultCode.CONNECT_FAILED
            val controller = CommonUtils.lazyInit {
                ServiceContainer.registry.resolver.resolve(DiscoveryDialogController::class.java)
                    ?: throw DefinitionException("can not resolve class: ${DiscoveryDialogController::class.java.name}")
            }.value as DiscoveryDialogController
            controller.dispatchDiscovery(
                code,
                ConnectViewData(
                    bytesToHex(pairingDevice.deviceId),
                    bytesToHex(pairingDevice.modelId),
                    pairingDevice.name,
                    pairingDevice.deviceType.value
                )
            )
        } else if (!connectResult.isSuccess && impl.ready.isActive) {
            // With no matching paired device, a failure is shown only while impl.ready is still
            // active. Once ready has completed, no failure dialog with empty device data appears.
            val controller = CommonUtils.lazyInit {
                ServiceContainer.registry.resolver.resolve(DiscoveryDialogController::class.java)
                    ?: throw DefinitionException("can not resolve class: ${DiscoveryDialogController::class.java.name}")
            }.value as DiscoveryDialogController
            controller.dispatchDiscovery(
                ConnectResultCode.CONNECT_FAILED,
                ConnectViewData(
                    bytesToHex(null),
                    bytesToHex(null),
                    null,
                    0
                )
            )
        }
        if (connectResult.error != null) {
            // Completing ready here also keeps later unmatched failures from showing the failure
            // dialog with empty device data.
            impl.ready.complete(null)
            // A retry needs advertising to still be on. If advertising has stopped, the failure
            // simply ends accepting.
            if (impl.advertising) {
                // Cancel this attempt and start accepting again
                scope.cancel(CommonUtils.newCancellation("connect fail, retry", null))
                impl.acceptSenselessConnection()
            } else {
                logConnectionWarningWithTag("SenselessNetworkingImpl", "acceptSenselessConnection stopped, because senseless adv stopped.")
            }
        } else {
            // Only error-free results are cached, keyed by hex device id, so a later result for
            // the same device replaces the earlier entry. A null connectionInfo is skipped.
            connectionInfo?.let {
                logConnectionInfoWithTag("SenselessNetworkingImpl", "connectionCache put ${AddressFormatter.format(it.deviceId)}, device:$it")
                impl.connectionCache[bytesToHex(it.deviceId)] = it
            }
        }
    }
}
