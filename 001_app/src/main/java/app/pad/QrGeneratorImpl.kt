/*
 * Obtains QR content by forwarding a request Bundle to a CallbackForwarder resolved from the
 * service container, and turns the forwarder's callback into a suspending Result. createQr rejects
 * the UNKNOWN type up front. Otherwise it suspends until onSuccess or onFailure resumes it, with
 * the wait capped at 20 seconds. A timeout becomes a failure Result rather than an exception.
 */
package app.pad

import android.os.Bundle
import app.advertise.QrResultCallback
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.di3.ServiceContainer
import app.logging2.logConnectionError
import app.logging2.logConnectionInfo
import coroutine.ext.resumeSafely
import discovery.usecase.CallbackForwarder
import di.definition.DefinitionException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import p2p.negotiation.P2pNegoParameters
import qrcode.QrCodeType

class QrGeneratorImpl : QrGenerator {

    /**
     * Resolved on first use, not at construction; if the container has no CallbackForwarder, the
     * DefinitionException is thrown out of createQr.
     */
    private val qrService = lazy {
        ServiceContainer.registry.container.resolve(CallbackForwarder::class.java)
            ?: throw DefinitionException("can not resolve class: ${CallbackForwarder::class.java.name}")
    }

    override suspend fun createQr(
        qrCodeType: QrCodeType,
        deviceType: DeviceType2,
        modelId: String,
        p2pNegoParameters: P2pNegoParameters
    ): Result<String> {
        // UNKNOWN is refused before the service lookup, so this case fails without touching the
        // container.
        if (qrCodeType == QrCodeType.UNKNOWN) {
            logConnectionInfo(
                "QrGeneratorImpl",
                "createQr, qrCodeType is illegal: $qrCodeType"
            )
            return Result.failure(LogBuilder("createQr failure: qrCodeType is illegal.", 0))
        }
        // 20 * 1000L is 20,000 ms; withTimeoutOrNull yields null when that elapses, and the elvis
        // at the end maps the null to a timeout failure.
        return withTimeoutOrNull(20 * 1000L) {
            suspendCancellableCoroutine { continuation ->
                val qrExtras = Bundle().apply {
                    // The forwarder receives the request through these three extras: type code,
                    // device type code and model id.
                    putString("qr_type", qrCodeType.code)
                    putInt("qr_deviceType", deviceType.code)
                    putString("qr_model_id", modelId)
                }
                qrService.value.forward(
                    qrExtras,
                    object : QrResultCallback {
                        override fun onSuccess(qrCode: String) {
                            logConnectionInfo(
                                "QrGeneratorImpl",
                                "createQr, onSuccess"
                            )
                            // On success the Result value is the QR string itself.
                            continuation.resumeSafely(Result.success(qrCode))
                        }

                        override fun onFailure(errorCode: ErrorCode2) {
                            logConnectionError(
                                "QrGeneratorImpl",
                                "createQr, onFailure: $errorCode"
                            )
                            continuation.resumeSafely(Result.failure(LogBuilder("createQr failure: $errorCode", 0)))
                        }
                    },
                    p2pNegoParameters
                )
            }
        } ?: Result.failure(LogBuilder("createQr failure: getQRCodeContent timeout.", 0))
    }
}
