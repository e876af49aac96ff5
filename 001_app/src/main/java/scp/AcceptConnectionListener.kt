/*
 * Turns an incoming connection for one device address into a raw channel and resumes the waiting
 * coroutine with it. onEvent drops accessories whose address differs and gives the accessory an
 * id. It then binds an AcceptedMessageListener through the resolved ConnectionHandle's engine. For
 * SPP with code 0 or 2, it configures the origin and resumes the continuation with a channel built
 * from the same info object. onFrame and onAck only log.
 */
package scp

import accessory.AccessoryStatus
import accessory.ScpAccessoryManager
import app.accessory.AccessoryInfo
import android.annotation.SuppressLint
import app.codec.CommonUtils
import app.psm.BtConnectParams
import app.psm.ConnectionHandle
import app.psm.MessageListener
import app.psm.ServiceResolver
import connection.raw.RawChannel
import datatrans.transport.AccessoryController
import device2.ConnectProtocol
import kotlinx.coroutines.CancellableContinuation

class AcceptConnectionListener(
    private val address: String,
    private val connectProtocol: ConnectProtocol,
    private val continuation: CancellableContinuation<Result<RawChannel>>,
) : MessageListener {

    @SuppressLint("NewApi")
    override fun onEvent(code: Int, baseAccessoryInfo: AccessoryInfo) {
        RawConnectionManagerImpl.logger.info("onConnectionAccepted: channelType:$code, accessory:$baseAccessoryInfo")
        // Only framework accessories go on.
        if (baseAccessoryInfo !is AccessoryInfo) {
            RawConnectionManagerImpl.logger.warn("onConnectionAccepted is not frameworkAccessory, return")
            return
        }

        val deviceAddr = baseAccessoryInfo.address
        // The comparison ignores case. An event for any other address returns without resuming, so
        // the caller keeps waiting.
        if (!address.equals(deviceAddr, true)) {
            RawConnectionManagerImpl.logger.warn("wrong device address, return")
            return
        }

        val scpAccessory =
            ScpAccessoryManager
                .findAccessory(
                    baseAccessoryInfo.address,
                    AccessoryStatus.BT_INSECURE_ORIGIN
                )
        // The id of an accessory already known in BT_INSECURE_ORIGIN status for this address wins;
        // otherwise the controller's default id is used. It is written into the info object before
        // that object is bound and handed to the channel factory.
        val accessoryId = scpAccessory?.accessoryId ?: AccessoryController.getInstance()
            .defaultAccessoryId
        baseAccessoryInfo.id = accessoryId

        RawConnectionManagerImpl.logger.info("accept origin bt file socket, $baseAccessoryInfo")

        val dispatcher =
            AcceptedMessageListener()
        // The cast assumes the lazily resolved value is a ConnectionHandle; any other type throws
        // here.
        val handle = CommonUtils.lazyInit(ServiceResolver).value as ConnectionHandle
        handle.connectionInfo = baseAccessoryInfo
        // When engine is null, no listener is bound, but the SPP branch below still runs.
        handle.engine?.bind(baseAccessoryInfo, 0, dispatcher)

        // Only SPP with code 0 or 2 yields a channel. For example, code 1 or a non-SPP protocol
        // leaves the continuation pending.
        if (connectProtocol == ConnectProtocol.SPP
            && (code == 0 || code == 2)
        ) {
            RawConnectionManagerImpl.configureBtInsecureOrigin(
                baseAccessoryInfo,
                code
            )
            val rawConnection = RawConnectionManagerImpl.generateRawConnection(baseAccessoryInfo)
            // Without the isActive guard, a second matching event would resume an already-resumed
            // continuation and throw.
            if (continuation.isActive) continuation.resume(Result.success(rawConnection), null)
        }
    }

    override fun onFrame(params: BtConnectParams, code: Int, status: Int) {
        RawConnectionManagerImpl.logger.info("onServerListenCallback,status:$status, param:$params")
    }

    override fun onAck(code: Int, channelType: Int, baseAccessoryInfo: AccessoryInfo?) {
        RawConnectionManagerImpl.logger.error("acceptRawConnection onError:$code, accessory=$baseAccessoryInfo, channelType=$channelType")
    }
}
