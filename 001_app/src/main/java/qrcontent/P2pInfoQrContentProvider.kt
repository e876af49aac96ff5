/*
 * Builds the JSON text for a QR code that holds the details needed to join a peer-to-peer group
 * this device creates. The bundle is parsed into QR info on the caller's thread. An IO coroutine
 * then resolves the group use case and asks it to create a group, waiting at most 12 seconds. The
 * group's address, frequency, SSID and passphrase, plus the default server IP, go into the QR
 * info. The result goes to the callback as JSON, or as an error code.
 */
package qrcontent

import android.content.Context
import android.os.Bundle
import app.contract.ErrorCode2
import app.di3.ServiceContainer
import app.log5.DiscLog
import app.advertise.QrResultCallback
import com.google.gson.Gson
import connection.connector.ConnectionMesh
import device.config.QrInfoWorker
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Dispatchers
import peldato.usecase.P2pGroup as P2pGroupUseCase
import p2p.negotiation.P2pNegoParameters

class P2pInfoQrContentProvider(context: Context): QrContentProvider {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun create(bundle: Bundle,callback: QrResultCallback, listener: P2pNegoParameters) {
        val qrCodeInfoOpt =  QrInfoWorker.parseQrBundle(bundle)
        val qrGoInfo = qrCodeInfoOpt.get()

        // The method returns at once, and the callback runs later on an IO thread.
        scope.launch {
            // Resolved from the service container on first use
            val p2pGroupUseCase: P2pGroupUseCase by lazy {
                ServiceContainer.instance.graph.registry.resolve(P2pGroupUseCase::class.java)
                    ?: throw DefinitionException("can not resolve class: ".plus(P2pGroupUseCase::class.java.name))
            }
            val qrGoInfoOpt = withTimeoutOrNull(12000){
                p2pGroupUseCase.createGroupForQr(listener)
            }

            // Null means the 12-second limit ran out or the call itself returned null, and both
            // cases get the timeout error code.
            if(qrGoInfoOpt == null) {
                DiscLog.reportErrorWithTag("P2pInfoQRContent", "qrGOInfo request timeout or create go failed")
                callback.onFailure(ErrorCode2.TIMEOUT_QR_P2P_REQUEST_GROUP_INFO)
                return@launch
            }

            val createdGoInfo = qrGoInfoOpt.getOrNull() as ConnectionMesh?
            if (createdGoInfo == null) {
                DiscLog.reportErrorWithTag("P2pInfoQRContent", "create go failed")
                callback.onFailure(ErrorCode2.QR_ERROR_SERVER_GO_EXCEPTION)
                return@launch
            } else {
                qrGoInfo.setMac(createdGoInfo.address)
                qrGoInfo.setAdvFreq(createdGoInfo.operatingFreq)
                // Unlike the Bluetooth variant, this payload carries the group's SSID and
                // passphrase, so a scanner can join directly.
                qrGoInfo.setSsid(createdGoInfo.ssid)
                qrGoInfo.setPassphrase(createdGoInfo.passphrase)
                qrGoInfo.useDefaultServerIp()
                callback.onSuccess(Gson().toJson(qrGoInfo))
            }
        }
    }
}
