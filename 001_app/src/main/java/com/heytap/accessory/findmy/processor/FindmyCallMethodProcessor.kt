/*
 * Runs string-payload IPC method calls on background tasks and returns each outcome as JSON in a
 * Bundle. The start-scan branch decodes a ScanRequest and stores the caller's binder and callback
 * interface in the lateinit fields, then runs a BleScanTask. ScanCallback later reads those same
 * fields to push results back, so a start call must set them before any callback fires. The stop
 * and found-notification branches run their tasks the same way, and each one blocks on get() until
 * its task finishes. death starts a status task and only logs its outcome.
 */
package com.heytap.accessory.findmy.processor

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.IBinder
import app.di5.ServiceHolder
import app.ble.BleScanner
import com.google.gson.Gson
import com.heytap.accessory.beacon.ISdkIpcCallback
import com.heytap.accessory.findmy.ipc.FINDMY_NOTIFY_FMP_ACCSSORY_FOUND_METHOD
import com.heytap.accessory.findmy.ipc.FINDMY_START_ADD_DEVICES_SCAN_METHOD
import com.heytap.accessory.findmy.ipc.FINDMY_STOP_ADD_DEVICES_SCAN_METHOD
import com.heytap.accessory.findmy.result.ResultCode
import com.heytap.accessory.findmy.result.SealedResult
import app.beacon.BleScanTask
import app.beacon.MultiDispatchTask
import findmymodel.ClientRequest
import findmymodel.ScanRequest
import app.findmy.FindMyLogger
import java.util.concurrent.CompletableFuture

class FindmyCallMethodProcessor: IMethodProcessor {

    val logger = FindMyLogger("FINDMY-IPC", "FindmyCallMethodProcessor")

    val bleDiscoveryAdapter by lazy {
        BleScanner()
    }

    val bleConnectableNotifier by lazy {
        ServiceHolder()
    }

    /**
     * Only the start-scan branch sets these. Reading either one before a start call throws
     * UninitializedPropertyAccessException, in this class or in ScanCallback.
     */
    lateinit var binder: IBinder
    lateinit var ipcCallback: ISdkIpcCallback

    override fun death(deathPackage: String): Bundle {
        logger.info("process death In. death package=$deathPackage")
        // The supplier runs on the common pool and death returns at once without waiting. The
        // result is only logged when it arrives.
        val task = CompletableFuture.supplyAsync(DiscoveryStatusSupplier(this))
        task.thenAccept { result ->
            logger.info("process death Out, death client=$deathPackage, result is: $result")
        }
        return Bundle.EMPTY
    }

    override fun process(method: String, payload: String, extras: Bundle): Bundle {
        logger.info("process method In, method=$method callingPackage=${extras.getString(KEY_CALLING_PACKAGE)}")
        // Each known branch waits on get(), so this call blocks until its task completes. An
        // exception inside the task surfaces here as ExecutionException. Any other method name
        // yields UNKNOWN.
        val resultFuture: SealedResult = when (method) {
            FINDMY_START_ADD_DEVICES_SCAN_METHOD -> {
                val scanRequest = Gson().fromJson(payload, ScanRequest::class.java) as ScanRequest
                // The calling package from extras wins over the package name carried in the
                // request.
                val findmyClient = scanRequest.clientRequest.toFindmyClient(extras.getString(KEY_CALLING_PACKAGE))
                val serviceName = scanRequest.serviceName
                val scanAddress = scanRequest.scanAddress ?: ""

                // The !! throws before any scan starts if no binder was sent under this key. The
                // binder is kept so that ScanCallback can check that it is alive and deliver
                // results through it.
                binder = extras.getBinder("FINDMY_KEY_BINDER")!!
                ipcCallback = ISdkIpcCallback.Stub.asInterface(binder)
                logger.info("ipccallback: ${ISdkIpcCallback.Stub.asInterface(binder).hashCode()}")
                logger.info("startDiscovery In. client={${findmyClient.identity}, scanAddress=$scanAddress")
                logger.info("binder: ${extras.getBinder("FINDMY_KEY_BINDER")?.hashCode() ?: 0}, isAlive: ${extras.getBinder("FINDMY_KEY_BINDER")?.isBinderAlive}")
                CompletableFuture.supplyAsync(BleScanTask(this, scanAddress, findmyClient, serviceName, 1)).get() as SealedResult
            }

            FINDMY_STOP_ADD_DEVICES_SCAN_METHOD -> {
                // Same client mapping as in the start branch: the calling package from extras
                // overrides the request's package name.
                val findmyClient = (Gson().fromJson(payload, ClientRequest::class.java) as ClientRequest).toFindmyClient(extras.getString(KEY_CALLING_PACKAGE))
                logger.info("stopDiscovery In. client=${findmyClient.identity}")
                CompletableFuture.supplyAsync(DiscoveryTaskSupplier(this, 0)).get() as SealedResult
            }

            FINDMY_NOTIFY_FMP_ACCSSORY_FOUND_METHOD -> {
                // device is null when the extra is absent, and it is passed to MultiDispatchTask
                // as it is.
                val device = extras.getParcelable("FINDMY_KEY_FINDING_RESULT", BluetoothDevice::class.java)
                logger.info("onFindingResultFound In. device=$device")
                CompletableFuture.supplyAsync(MultiDispatchTask(1, this, device)).get() as SealedResult
            }

            else -> SealedResult(ResultCode.UNKNOWN)
        }

        logger.info("process $method Out. result=${resultFuture.resultCode.name}")
        logger.info("process method Out, method: $method, result is: $resultFuture")
        // The whole SealedResult is serialized, not just its code, so the caller also gets the
        // data, errorCode and message fields.
        return Bundle().apply {
            putString("FINDMY_KEY_RESULT", Gson().toJson(resultFuture))
        }
    }

    /**
     * Byte payloads are not handled here; the result is always an empty Bundle (a new one: the
     * provider puts its server binder into it, which the immutable Bundle.EMPTY refuses).
     */
    override fun process(method: String, payload: ByteArray, extras: Bundle): Bundle {
        return Bundle()
    }


}
