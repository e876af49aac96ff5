/*
 * Builds the JSON text for a QR code that lets another device join a peer-to-peer group and also
 * carries this device's Bluetooth address. The bundle is parsed into QR info and a Bluetooth
 * adapter is built on the caller's thread. Then an IO coroutine asks the group use case to create
 * a group, waiting at most 12 seconds. The group's address and frequency, the default server IP
 * and the adapter address are written into the QR info. The result goes to the callback as JSON,
 * or as an error code on failure.
 */
package qrcontent

import android.content.Context
import android.os.Bundle
import app.contract.ErrorCode2
import app.di3.ServiceContainer
import app.log5.DiscLog
import app.advertise.QrResultCallback
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothBuilder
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

class P2pBtQrContentProvider(context: Context): QrContentProvider {

    private val scope = CoroutineScope(Dispatchers.IO)

    override fun create(bundle: Bundle,callback: QrResultCallback, listener: P2pNegoParameters) {
        val qrCodeInfoOpt =  QrInfoWorker.parseQrBundle(bundle)
        // On this path the method returns before any coroutine starts, and the callback is not
        // called.
        if (!qrCodeInfoOpt.isPresent) {
            DiscLog.reportErrorWithTag("P2pBtQRContent", "qrCodeInfoOpt is not present")
            return
        }
        val qrGoInfo = qrCodeInfoOpt.get()

        // BluetoothAdapterFactoryLoader is passed as the lazy initializer, and the next line reads
        // the value, so the builder is created at once.
        val bluetoothBuilder: BluetoothBuilder by lazy(BluetoothAdapterFactoryLoader)
        val btAdapter = bluetoothBuilder.buildBluetoothAdapter()

        scope.launch {
            // Resolved from the service container on first use
            val p2pGroupUseCase: P2pGroupUseCase by lazy {
                ServiceContainer.instance.graph.registry.resolve(P2pGroupUseCase::class.java)
                    ?: throw DefinitionException("can not resolve class: ".plus(P2pGroupUseCase::class.java.name))
            }
            // Gives null if 12000 ms pass first, which cancels the creation call.
            val qrGoInfoOpt = withTimeoutOrNull(12000){
                p2pGroupUseCase.createGroupForQr(listener)
            }

            if(qrGoInfoOpt == null) {
                //reportError
                DiscLog.reportErrorWithTag("P2pBtQRContent", "qrGOInfo request timeout")
                callback.onFailure(ErrorCode2.TIMEOUT_QR_P2P_REQUEST_GROUP_INFO)
                return@launch
            }

            // A non-null outcome that holds no value means group creation failed, so it gets a
            // different error code than the timeout.
            val createdGoInfo = qrGoInfoOpt.getOrNull() as ConnectionMesh?
            if (createdGoInfo == null) {
                //reportError
                DiscLog.reportErrorWithTag("P2pBtQRContent", "create go failed")
                callback.onFailure(ErrorCode2.QR_ERROR_SERVER_GO_EXCEPTION)
                return@launch
            } else {
                qrGoInfo.setMac(createdGoInfo.address)
                qrGoInfo.setAdvFreq(createdGoInfo.operatingFreq)
                qrGoInfo.useDefaultServerIp()
                qrGoInfo.setBtMac(btAdapter.getAddress())
                // Gson turns the whole qrGoInfo object into the JSON string.
                callback.onSuccess(Gson().toJson(qrGoInfo))
            }
        }
    }
}
