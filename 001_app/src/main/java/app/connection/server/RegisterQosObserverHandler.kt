/*
 * Registers a SocketQosObserver under the stream request's name and immediately replays every
 * socket QoS value already known, then replies with a serialized SealedResult. The observer is
 * stored both in server.sessions under the name and in the settings' qosObservers collection. Only
 * handleStreamRequest acts. The other entry points return an empty array.
 */
package app.connection.server

import android.os.Bundle
import android.os.RemoteException
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.StreamRequestHandler
import app.hex.maskIdentifier
import app.logging2.connectionError
import app.logging2.connectionInfo
import app.logging2.connectionWarning
import logging.Logger2
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

class RegisterQosObserverHandler : StreamRequestHandler {

    override val method: String = "registerQosObserver"

    override suspend fun handleRequest(name: String, data: ByteArray?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(name: String, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleStreamRequest(
        name: String?,
        data: ByteArray?, callback: Function2<String, ByteArray?, Boolean>
    ): ByteArray {
        val server = ServerHolder.server
        connectionWarning("DeviceConnectionServerImpl", "registerQosObserver, params=$name")
        // The observer is built even when name is null, but in that case it is registered nowhere.
        // The data argument is never read.
        val qosObserver = SocketQosObserver(method, callback)
        name?.let { qosName ->
            server.sessions[qosName] = qosObserver
            val lan = server.settings
            connectionInfo("Lan_LanConnectManager", "registerQosObserver, qosObserver=$qosObserver")
            val qosObservers = lan.qosObservers
            qosObservers.add(qosObserver)
            // Report the already known socket qos values to the new observer
            lan.socketQosMap.forEach { (dvd, socketQos) ->
                try {
                    connectionInfo("Lan_LanConnectManager", "registerQosObserver, call onSocketQosAvailable," +
                            " dvd= ${dvd.maskIdentifier()}" +
                            ", socketQos= ${socketQos.toString().maskIdentifier()}"
                    )
                    qosObserver.onConnected(socketQos, dvd)
                } catch (e: RemoteException) {
                    connectionError("Lan_LanConnectManager", "registerQosObserver, call onSocketQosAvailable err=" + e.message)
                }
            }
        }
        // The result is fixed as success, so whenever this method returns normally the reply
        // carries SUCCESS, including when name is null.
        val result: Result<Boolean> = Result.success(true)
        val errorChannel = ChannelType.CONNECTION
        val sealedResult = if (result.isSuccess) {
            Logger2.info("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else if (result.exceptionOrNull() != null) {
            Logger2.error("PTC.ConnResults onFailure")
            SealedResult.newBuilder()
                .setResultCode(ResultCode.ERROR)
                .setErrorCode(ErrorMapper.toErrorCode(errorChannel))
                .build()
        } else {
            SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
        }
        return sealedResult.toByteArray()
    }

    override fun handleBundleRequest(data: ByteArray?, bundle: Bundle?, callback: Function2<String, ByteArray?, Unit>?) :  ByteArray? {
        return byteArrayOf()
    }


    override fun handleBundleStream(data: ByteArray?, callback: Function3<String, ByteArray?, Bundle?, Unit>?): ByteArray? {
        return byteArrayOf()
    }

}
