/*
 * Decides whether a pairing request is accepted over GATT. For IPHONE requests it first opens a
 * held LE GATT link, then runs the feature, data, account or main-device checks, and any failed
 * check rejects at once. A request that passes and is not auto-accepted shows a dialog and
 * suspends for up to 20000 ms on the shared pendingResult deferred, which RecvAcceptHandler or
 * RecvRejectHandler complete. Every return carries a freshly created local agent client and
 * ConnectorType.GATT.
 */
package app.ophone.pairing

import android.bluetooth.BluetoothDevice
import app.contract.DeviceType2
import app.discovery.DiscoveryDialogController
import app.hex.bytesToHex
import app.util2.ConnectResultCode
import com.oplus.peldato.model.ConnectViewData
import connection.AgentClientUtils
import connection.connector.ConnectorType
import encoding.ParsingUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import pair2.PairDevice
import pair2.PairInitResult
import pair2.PairRequestState

/**
 * 连接请求分发
 *
 * @return PairInitResult
 */
internal suspend fun OPhoneConnectServiceImpl.getConnectionInitiated(
    pairRequest: PairDevice
): PairInitResult {
    logger.info("on pair request, determinedKeyBaseType=${pairRequest.determinedKeyBaseType}")
    // GATT setup failures, Errors included, are only logged, so the pairing decision goes on
    // without the link.
    try {
        if (pairRequest.deviceType == DeviceType2.IPHONE) {
            // For IPHONE requests the brand field is used as the Bluetooth address to connect to.
            val connectingAddress: String = pairRequest.brand
            logger.debug("keepGattConnect connectingAddress=${ParsingUtils.maskLeadingHalf(connectingAddress)}")
            val device = bluetoothAdapter.getRemoteDevice(connectingAddress)
            if (device == null) {
                logger.error("getRemoteDevice failed, bluetoothMacAddress=${pairRequest.brand}")
            } else {
                val gatt = device.createGatt(BluetoothDevice.TRANSPORT_LE, KeepGattCallback(this, connectingAddress))
                if (gatt == null) {
                    logger.error("connectGatt failed, connectingAddress=${ParsingUtils.maskLeadingHalf(connectingAddress)}")
                }
                // Stored even when null, so gattConnection always reflects the latest attempt.
                gattConnection = gatt
            }
        }
    } catch (e: Exception) {
        logger.error("keepGattConnect failed. message=${e.message}")
    } catch (e: Error) {
        logger.error("keepGattConnect failed. message=${e.message}")
    }
    // Created before any check so that every result, reject or accept, carries this client.
    val client = AgentClientUtils.createLocalAgentClient()
    // Resolved eagerly; if the container has no AccountInfo, the DefinitionException escapes this
    // function because it is outside the try block.
    val isLoggedIn = lazy(DeviceFeatureResolver).value.isLoggedIn

    // check is ophone support
    val supportResult = acceptLazy.value.isSupportedFeature()
    // 只需要对杰尼龟进行用户能力支持校验，手表设备不需要
    if (pairRequest.deviceType == DeviceType2.IPHONE && supportResult.isFailure) {
        logger.warnWithThrowable("no support ophone feature, reject the pair. message=${supportResult.exceptionOrNull()?.message}")
        return PairInitResult(client, ConnectorType.GATT, PairRequestState.REJECT)
    }

    // client finish data validate
    if (!OPhoneConnectServiceImpl.validatePairing(this, pairRequest)) {
        logger.warnWithThrowable("client finish data validate failed, reject the pair.")
        return PairInitResult(client, ConnectorType.GATT, PairRequestState.REJECT)
    }

    // 完成基础校验后，如果是杰尼龟设备，则需要判断下账号是否登录，如果是手表设备，则需要判断下是否与杰尼龟配对
    when (pairRequest.deviceType) {
        // 需要校验下账号是否登录
        DeviceType2.IPHONE -> {
            if (!isLoggedIn) {
                logger.warnWithThrowable("account not ready(false), reject the pair.")
                return PairInitResult(client, ConnectorType.GATT, PairRequestState.REJECT)
            }
        }
        // 需要校验下是否与杰尼龟配对
        DeviceType2.APPLE_WATCH -> {
            // The watch's id, hex encoded, must equal the cached main device id, so a watch is
            // accepted only when it belongs to the current main device.
            val currentMainDeviceId = OPhoneCacheHolder.getCache().getMainDevice()
            if (pairRequest.deviceId.bytesToHex() != currentMainDeviceId) {
                logger.warnWithThrowable("apple watch but not main device, reject the pair.")
                return PairInitResult(client, ConnectorType.GATT, PairRequestState.REJECT)
            }
        }

        else -> {
            // do nothing
        }
    }

    // The auto-accept comes only after all checks, so a device with keyBaseType 3 still has to
    // pass validation.
    if (pairRequest.isAppleDevice() && pairRequest.determinedKeyBaseType == 3) {
        // 苹果设备且 keyBaseType 为 3 时直接接受
        return PairInitResult(client, ConnectorType.GATT, PairRequestState.ACCEPT)
    }

    // A new deferred is needed before the dialog shows, because one completed by an earlier
    // request would make await return that old answer at once.
    logger.info("getConnectionInitiated: wait to accept for ophone")
    // reset pending accept result
    pendingResult = CompletableDeferred()
    // get current bound device list from op db
    val deviceRecords = messageRouter.getPairedDeviceList()
    logger.info("query bound device from op db, list=$deviceRecords")

    // show dialog
    val connectedDeviceName = deviceRecords.firstOrNull()?.deviceName
    // connectedDeviceName above is the first paired record's name, or null when the list is empty;
    // isCellularNetwork below is true whenever the list has any record.
    val dialogController: DiscoveryDialogController = lazy(ConnectDialogResolver).value
    dialogController.dispatchDiscovery(
        ConnectResultCode.SHOW_CONNECT_DIALOG,
        ConnectViewData(
            id = pairRequest.deviceId.bytesToHex(),
            modelId = pairRequest.modelId.bytesToHex(),
            deviceName = pairRequest.name,
            deviceType = pairRequest.deviceType.code,
            connectedDeviceName = connectedDeviceName,
            isCellularNetwork = deviceRecords.isNotEmpty()
        )
    )
    // wait to accept or reject or timeout
    val isAccept = withTimeoutOrNull(20000L) {
        // RecvAcceptHandler completes with true and RecvRejectHandler with false; a cancelled
        // deferred ends the wait as false, which means reject.
        try {
            pendingResult.await() as Boolean
        } catch (e: CancellationException) {
            logger.error("accept deferred is cancel, e: $e")
            false
        }
    }
    // withTimeoutOrNull yields null when the 20000 ms limit cuts the wait short.
    logger.info("getConnectionInitiated: isAccept = $isAccept")
    // if timeout, return the reject result
    if (isAccept == null) {
        // Sent only on timeout; an explicit reject skips CONNECT_FAILED.
        dialogController.dispatchDiscovery(
            ConnectResultCode.CONNECT_FAILED,
            ConnectViewData(
                id = pairRequest.deviceId.bytesToHex(),
                modelId = pairRequest.modelId.bytesToHex(),
                deviceName = pairRequest.name,
                deviceType = pairRequest.deviceType.code
            )
        )
    }
    // Null and false both map to REJECT, so no answer within 20 seconds rejects the pair.
    val resultCode: PairRequestState =
        if (isAccept == true) PairRequestState.ACCEPT else PairRequestState.REJECT
    if (resultCode == PairRequestState.REJECT) {
        logger.info("getConnectionInitiated: reject, reset pairingDevice")
    }
    // Dismiss is sent for every outcome that reached the dialog, after any CONNECT_FAILED.
    dialogController.dispatchDiscovery(
        ConnectResultCode.DIALOG_DISMISS,
        ConnectViewData(
            id = pairRequest.deviceId.bytesToHex(),
            modelId = pairRequest.modelId.bytesToHex(),
            deviceName = pairRequest.name,
            deviceType = pairRequest.deviceType.code
        )
    )

    return PairInitResult(client, ConnectorType.GATT, resultCode)
}
