/*
 * Wraps a file transfer SDK's singleton manager behind suspend calls that first make sure the SDK
 * is initialized. Each public method checks the volatile initialized flag and, when it is false,
 * goes through init. init takes a mutex and runs initSolleto, so concurrent callers start the SDK
 * one at a time and later callers return at once when it is up. initSolleto turns the SDK's init
 * callbacks into a CompletableDeferred. sendData does the same for a transfer, racing the SDK's
 * progress and result callbacks against a 25 second timer.
 */
package solleto.transfer

import android.content.Context
import android.os.Bundle
import util.AddressFormatter
import app.di3.ServiceContainer
import app.logging.TaggedLogger
import app.nfc.SharedRecordConverter
import solleto.transfer.PermissionResultListener
import app.share.launch.LaunchAppUtils
import com.coloros.solleto.FileInfo
import com.coloros.solleto.FileTransferManager
import com.coloros.solleto.model.SharedRecord
import com.coloros.solleto.utils.SdkConstants
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import share.data.ShareDataInfo
import share.error.ShareStatusHolder
import share.error.ShareTimeoutException
import share.error.ShareTransferException
import java.util.concurrent.CopyOnWriteArraySet

internal object SolleToTransferClientImpl {
    val logger = TaggedLogger("NFC-Transfer", "SolleToTransferClientImpl")
    /**
     * Resolved from the service registry on first use, which is the first init or SDK call. If no
     * Context is registered, that first use throws DefinitionException instead of yielding null.
     */
    private val context: Context by lazy {
        ServiceContainer.container.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
    /**
     * Copy-on-write, so the set can be iterated while registerProgressCallback adds to it from
     * another thread. onShareUnInit clears it, so listeners have to register again after the SDK
     * reinitializes.
     */
    val transferCallbacks: MutableSet<TransferCallback> = CopyOnWriteArraySet()
    /**
     * Holds the pending 25 second timeout job of sendData. There is only one slot, so a later
     * sendData replaces the reference held here.
     */
    private val timeoutHolder = ShareStatusHolder()
    private val initMutex = Mutex()
    /**
     * Every public method reads this without the lock as a fast path, and SDK callbacks write it,
     * hence volatile. init checks it again under initMutex.
     */
    @Volatile
    private var initialized: Boolean = false
    /**
     * True from just before the SDK send until the first progress or result callback, which uses
     * it to cancel the timeout only once.
     */
    @Volatile
    private var sendInProgress: Boolean = false

    suspend fun notifyUserAckResult(ack: Int, isIosPeer: Boolean) {
        logger.warn("notifyUserAckResult: ack=$ack, isIosPeer=$isIosPeer")
        if (initialized) {
            FileTransferManager.instance.notifyUserAckResult(ack, isIosPeer)
            return
        }
        // An init timeout throws out of this method before the SDK is called, and getOrThrow would
        // rethrow a failed Result.
        val result = init().getOrThrow()
        logger.warn("notifyUserAckResult init result=$result")
        FileTransferManager.instance.notifyUserAckResult(ack, isIosPeer)
    }

    suspend fun sendData(pkg: String, shareInfo: ShareDataInfo, deviceId: String, exchange: Boolean, isIosNfc: Boolean): Result<Boolean> {
        if (!initialized) {
            val result = init().getOrThrow()
            logger.warn("sendData init result=$result")
        }
        logger.warn("sendData pkg=$pkg deviceId=$deviceId exchanged=$exchange, isIosNfc=${isIosNfc} ShareDataInfo=$shareInfo")
        // Converts the share info only for logging; the records actually sent are converted again
        // in the SDK call below. Content goes through AddressFormatter before it is logged.
        for (item in SharedRecordConverter.toSharedRecords(shareInfo)) {
            logger.warn("sendData map record, content=${AddressFormatter.addressFormat(item.content)},uri=${item.uri}, type=${item.shareDataType}, ")
        }

        // Completed by whichever comes first: the iOS shortcut, the timer, 100 percent progress or
        // a terminal status. complete on an already completed deferred returns false and changes
        // nothing, so every later signal is ignored.
        val deferred = CompletableDeferred<Result<Boolean>>()
        val bundle = Bundle().apply {
            putString("package", pkg)
            putString("deviceId", deviceId)
            putBoolean("exChange", exchange)
            putBoolean("isIosNfc", isIosNfc)
            // Extras go in after the fixed keys, so an extra with a key such as "package"
            // overwrites the fixed value. They are added only when containsSolleto accepts the
            // package names.
            if (LaunchAppUtils.containsSolleto(shareInfo.packageNames)) {
                shareInfo.extrasData?.forEach {
                    putString(it.key, it.value)
                }
            }
        }

        // For iOS NFC the caller gets success as soon as the SDK call is issued, without waiting
        // for progress. The timer below still starts, but its completion is then a no-op.
        if (isIosNfc) {
            deferred.complete(Result.success(true))
        }
        // Fails the transfer if no progress or result arrives in time
        timeoutHolder.job = CoroutineScope(Dispatchers.Default).launch {
            // Example: if no callback arrives by 25000 ms, await returns a failure holding
            // ShareTransferException(3). If onPercentChange(10, ...) arrives at 2 s, the timer is
            // cancelled, and from then on only 100 percent or a listed status ends the wait.
            delay(25000L)
            deferred.complete(Result.failure(ShareTransferException(3)))
        }
        // Set before the SDK call, so a callback fired during sendData still finds it true and
        // cancels the timer.
        sendInProgress = true
        FileTransferManager.instance.sendData(
            context,
            bundle,
            SharedRecordConverter.toSharedRecords(shareInfo),
            object : FileTransferManager.ResultCallback {
                override fun onFileInfoReceived(fileInfo: FileInfo?) {
                    logger.warn("sendData onFileInfoReceived fileInfo=$fileInfo")
                }

                override fun onPercentChange(percent: Int, remainTime: Long) {
                    logger.warn("sendData onPercentChange percent=$percent remainTime=$remainTime")
                    // Any progress report, even 0 percent, cancels the timer on the first call.
                    if (sendInProgress) {
                        timeoutHolder.job?.cancel(null)
                        timeoutHolder.job = null
                        sendInProgress = false
                    }
                    // Only exactly 100 completes here. A transfer that stops at 99 and then
                    // reports RESULT_SUCCESS completes true through onResult instead.
                    if (percent == 100) {
                        deferred.complete(Result.success(true))
                    }
                }

                override fun onResult(status: Int, records: ArrayList<SharedRecord>?) {
                    logger.warn("sendData onResult status=$status,transferCallbacks=$transferCallbacks")
                    if (sendInProgress) {
                        timeoutHolder.job?.cancel(null)
                        timeoutHolder.job = null
                        sendInProgress = false
                    }
                    // Success completes with true and fail, cancel, reject and permission grant
                    // fail are failures. Any other status leaves the deferred pending.
                    when(status) {
                        SdkConstants.RESULT_SUCCESS -> {
                            deferred.complete(Result.success(true))
                        }
                        SdkConstants.RESULT_FAIL, SdkConstants.RESULT_CANCEL, SdkConstants.RESULT_REJECT,
                        SdkConstants.RESULT_PERMISSION_GRANT_FAIL -> {
                            deferred.complete(Result.failure(ShareTransferException(3)))
                        }
                    }
                }
            }
        )
        // Suspends until one of the completions above. A failure comes back as a Result value, not
        // as a thrown exception.
        return deferred.await()
    }

    /**
     * Like the other forwarders, it initializes first when needed and lets an init timeout
     * propagate before the SDK cancel runs.
     */
    suspend fun cancel(taskId: String) {
        logger.warn("cancel")
        if (initialized) {
            FileTransferManager.instance.cancel(taskId)
        } else {
            val result = init().getOrThrow()
            logger.warn("cancel init result=$result")
            FileTransferManager.instance.cancel(taskId)
        }
    }

    suspend fun resumeSeedlingCard() {
        logger.warn("resumeSeedlingCard")
        if (initialized) {
            FileTransferManager.instance.resumeSeedlingCard()
        } else {
            val result = init().getOrThrow()
            logger.warn("resumeSeedlingCard init result=$result")
            FileTransferManager.instance.resumeSeedlingCard()
        }
    }

    suspend fun notifyTaskFail(isServer: Boolean) {
        logger.warn("notifyTaskFail,isServer:$isServer")
        if (initialized) {
            FileTransferManager.instance.notifyTaskFail(isServer)
        } else {
            // Unlike the methods that call getOrThrow, a failed Result here is only logged and the
            // SDK call is skipped. A ShareTimeoutException from initSolleto still propagates.
            val result = init()
            result.onFailure {
                logger.error("init error:${it.message}", null)
                return
            }
            FileTransferManager.instance.notifyTaskFail(isServer)
        }
    }

    /**
     * Same pattern as notifyTaskFail: a failed init Result is logged and the SDK call is skipped.
     */
    suspend fun notifyTaskStart(isServer: Boolean) {
        logger.warn("notifyTaskStart,isServer:$isServer")
        if (initialized) {
            FileTransferManager.instance.notifyTaskStart(isServer)
        } else {
            val result = init()
            result.onFailure {
                logger.error("init error:${it.message}", null)
                return
            }
            FileTransferManager.instance.notifyTaskStart(isServer)
        }
    }

    suspend fun notifyBtConnected(address: String, isServer: Boolean) {
        // The log gets the address through AddressFormatter, while the raw address goes to the
        // SDK.
        logger.warn("notifyBtConnected,isServer:$isServer, deviceId:${AddressFormatter.addressFormat(address)}")
        if (initialized) {
            FileTransferManager.instance.notifyBtConnected(address, isServer)
        } else {
            val result = init()
            result.onFailure {
                logger.error("init error:${it.message}", null)
                return
            }
            FileTransferManager.instance.notifyBtConnected(address, isServer)
        }
    }

    /**
     * Only stores the callback in transferCallbacks and makes no SDK call. init still runs first,
     * and onShareInit is where the SDK result callback gets registered.
     */
    suspend fun registerProgressCallback(callback: TransferCallback) {
        logger.warn("registerProgressCallback callback=$callback")
        if (initialized) {
            transferCallbacks.add(callback)
        } else {
            val result = init().getOrThrow()
            logger.warn("registerProgressCallback init result=$result")
            transferCallbacks.add(callback)
        }
    }

    suspend fun registerPermissionCallback(callback: PermissionResultListener) {
        logger.warn("registerPermissionCallback start")

        if (!initialized) {
            val result = init().getOrThrow()
            logger.warn("registerPermissionCallback init result=$result")
        }

        // Runs after init on every call with a new adapter. The listener is not added to
        // transferCallbacks.
        FileTransferManager.instance.registerPermissionCallback(context, PermissionCallbackAdapter(callback))
    }

    private suspend fun initSolleto(): Result<Boolean> {
        val deferred = CompletableDeferred<Result<Boolean>>()
        // The 3000 ms limit covers only the block holding the SDK init call. A null result means
        // that block did not finish in time and becomes ShareTimeoutException(0). The await of the
        // init callback below runs outside this limit.
        val result = withTimeoutOrNull(3000L) {
            logger.warn("init solleto start")

            FileTransferManager.instance.init(context, object : FileTransferManager.InitCallback {
                override fun onShareInit() {
                    // Set before the deferred is completed, so a caller resumed from init already
                    // sees true. The SDK result callback is registered after that.
                    initialized = true
                    logger.warn("init onShareInit")
                    deferred.complete(Result.success(true))

                    FileTransferManager.instance.registerCallback(context, TransferResultCallback())
                }

                // An uninit callback also completes init with success, but it leaves initialized
                // false and empties the listener set, so the next public call runs init again.
                override fun onShareUnInit() {
                    logger.warn("init onShareUnInit")
                    initialized = false
                    transferCallbacks.clear()
                    deferred.complete(Result.success(true))
                }
            })
        }
        if (result == null) {
            throw ShareTimeoutException(0)
        }
        return deferred.await()
    }

    /**
     * Works with the unlocked check in the callers: a second caller waiting on the mutex finds
     * initialized true after the first caller's onShareInit and returns success without another
     * SDK init. The early return leaves withLock, which still releases the mutex.
     */
    private suspend fun init(): Result<Boolean> {
        logger.warn("init")
        return initMutex.withLock {
            if (initialized) {
                return Result.success(true)
            }
            initSolleto()
        }
    }
}
