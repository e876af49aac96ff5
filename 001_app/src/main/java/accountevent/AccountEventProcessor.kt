/*
 * Decides whether an incoming connection may proceed. It first checks a matching account hash, the
 * login state and the transfer switch, and otherwise asks the user through a connect dialog.
 * processAccountHash is the entry point: it calls getAccountStatus, which blocks on
 * queryAccountStatus filling resultState. If that fast path fails, it looks up the paired device
 * and runs confirmConnect, which registers event-bus handlers that complete scopeJob, shows the
 * dialog and waits. processAccountHash unregisters those handlers afterwards. Services are
 * resolved lazily from the service container on first use.
 */
package accountevent

import app.account.ndsf.Ndsf
import app.common.CommonHelper
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import app.util2.ConnectResultCode as DiscoveryEvent
import app.events.EventBusRegistry
import app.flag.FlagHolder
import app.hex.bytesToHex
import com.oplus.peldato.model.ConnectViewData
import datatrans.logging.DatatransLog
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import pair.persistence.DeviceAttestationInfoRepository
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import sigma.SigmaHandshake
import sysevent.SysEventTopic
import java.util.Arrays

/**
 * Byte length requested for the account uid hash, and the size of the zero-filled fallback in
 * getAccountHash.
 */
private const val UID_HASH_LEN = 32
/**
 * Milliseconds getAccountStatus waits for the online status query.
 */
private const val ACCOUNT_QUERY_TIMEOUT = 5000L

/**
 * 从服务容器中解析实现类，解析不到时抛出异常
 */
private inline fun <reified T : Any> resolveService(): T {
    // Runs when a lazy property below is first read, so a missing registration throws
    // DefinitionException at first use, not at construction.
    val service = ServiceContainer.context.registry.resolve(T::class.java)
        ?: throw DefinitionException("can not resolve class: " + T::class.java.name)
    return service
}

class AccountEventProcessor {
    private val eventRegistry by lazy { resolveService<EventBusRegistry>() }
    /**
     * Completed by whichever dialog event arrives first and awaited in confirmConnect; once
     * completed, further complete calls on a CompletableDeferred are ignored.
     */
    internal val scopeJob = CompletableDeferred<Boolean>()
    private val gScope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    /**
     * Holds the login result from queryAccountStatus and, like scopeJob, can be completed only
     * once.
     */
    private val resultState = CompletableDeferred<Boolean>()

    private val keyMaterialProvider by lazy { resolveService<Ndsf>() }
    @JvmField
    var accountStatus = 0

    private val dialogManager by lazy { resolveService<DiscoveryDialogController>() }
    var callback: SigmaHandshake? = null
    private val localDeviceIdProvider by lazy { resolveService<DeviceMgrWrapper>() }
    private val pairDeviceService by lazy { resolveService<PairedDeviceRepository>() }
    private val switchStateHolder by lazy { resolveService<FlagHolder>() }
    internal val connectionSyncService by lazy { resolveService<DeviceAttestationInfoRepository>() }
    var sessionTag = ""
    /**
     * Dialog outcome, 1 for accept and 0 otherwise; written by the DialogAnswer handler and
     * confirmConnect, and returned when the fast path fails.
     */
    var result = 0

    private suspend fun queryAccountStatus() {
        val status = keyMaterialProvider.getAccountStatusOnline().getOrNull()
        // 状态码 130 视为已登录
        if (status == 130) {
            resultState.complete(true)
        } else {
            // Any other code, including null from a failed online query, counts as not logged in.
            resultState.complete(false)
        }
    }

    private suspend fun confirmConnect(
        device: PairDevice
    ): Int {

        // These handlers only complete scopeJob or update the dialog, and they stay registered
        // until processAccountHash unregisters them.
        getEventBus().register(SysEventTopic.DialogAnswer) { _, e ->
            DatatransLog.debugWithTag("AccountEventProcessor-sigmatrack", "receive Topic 45 now")
            val accept = e.data as Boolean
            result = if (accept) 1 else 0
            if (accept) {
                scopeJob.complete(true)
            } else {
                scopeJob.complete(false)
            }
        }
        getEventBus().register(SysEventTopic.ConnectAccepted) { _, e ->
            DatatransLog.debugWithTag("AccountEventProcessor-sigmatrack", "receive Topic 46 now")
            scopeJob.complete(true)
        }
        getEventBus().register(SysEventTopic.ConnectRejected) { _, e ->
            DatatransLog.debugWithTag("AccountEventProcessor-sigmatrack", "receive Topic 27 now")
            scopeJob.complete(false)
        }
        // A connection error only reports a failed match to the dialog and does not complete
        // scopeJob, so the wait continues until another event or the timeout.
        getEventBus().register(SysEventTopic.ConnectError) { _, e ->
            dialogManager.dispatchDiscovery(
                DiscoveryEvent.MATCH_FAILED,
                ConnectViewData(
                    device.deviceId.bytesToHex(),
                    device.modelId.bytesToHex(),
                    device.name,
                    device.deviceType.code
                )
            )
        }
        dialogManager.dispatchDiscovery(
            DiscoveryEvent.SHOW_CONNECT_DIALOG,
            ConnectViewData(
                device.deviceId.bytesToHex(),
                device.modelId.bytesToHex(),
                device.name,
                device.deviceType.code
            )
        )
        // Waits at most 20 seconds; a timeout gives null, which is handled like a rejection below.
        val accept = withTimeoutOrNull(20 * 1000L) {
            scopeJob.await()
        }
        DatatransLog.debugWithTag("AccountEventProcessor-sigmatrack", "dialog result is: $accept")
        if (accept == null || accept == false) {
            dialogManager.dispatchDiscovery(
                DiscoveryEvent.CONNECT_FAILED,
                ConnectViewData(
                    device.deviceId.bytesToHex(),
                    device.modelId.bytesToHex(),
                    device.name,
                    device.deviceType.code
                )
            )
        }

        // ConnectAccepted completes scopeJob without writing result, so it is set here; after
        // ConnectRejected or a timeout, result is not written in this method.
        if (accept == true) {
            result = 1
        }
        return result
    }

    fun processAccountHash(
        inReserveUidHash: ByteArray,
        deviceUniqueId: ByteArray,
        isAllowConnect: Int,
        deviceName: String,
        sessionID: String
    ): Int {
        DatatransLog.debugWithTag(
            "AccountEventProcessor-sigmatrack", "start process..." + deviceUniqueId.bytesToHex() + isAllowConnect + this.switchState
        )
        sessionTag = sessionID
        DatatransLog.debugWithTag(
            "AccountEventProcessor-sigmatrack",
            "process AccountHash: " + Arrays.equals(
                keyMaterialProvider.getAccountHash(
                    UID_HASH_LEN
                ), inReserveUidHash
            ) + " switch state: " + (switchState.toInt() == 0) + " device name:" + deviceName
        )
        // switchState is 0 only when the flag was read and is true.
        val switch = (switchState.toInt() == 0)
        val accountHash = keyMaterialProvider.getAccountHash(
            UID_HASH_LEN
        )
        val isAccountAllowed = getAccountStatus() == 1 && isAllowConnect == 1
        val isAccountEqual = Arrays.equals(accountHash, inReserveUidHash) && switch && isAccountAllowed

        // Example: account status 1, isAllowConnect 1, equal hashes and switch on returns 1 with
        // no dialog; any false term falls through to the paired-device lookup.
        if (isAccountEqual) {
            return 1
        }
        // runBlocking holds the calling thread until the lookup and the whole dialog wait finish,
        // up to about 20 seconds.
        runBlocking {
            launch {
                val pairDevice = pairDeviceService.getPairedDevice(deviceUniqueId.bytesToHex())
                DatatransLog.debugWithTag("AccountEventProcessor-sigmatrack", "pair device is: $pairDevice")
                // The caller's device name replaces the stored one before it is shown in the
                // dialog.
                pairDevice?.name = deviceName
                // Without a paired record no dialog is shown and result is returned as it stands.
                if (pairDevice != null) {
                    result = confirmConnect(pairDevice)
                }
            }
        }
        // Removes the handlers added in confirmConnect so they do not react to later events; this
        // also runs on paths where none were registered.
        getEventBus().unregister(SysEventTopic.DialogAnswer)
        getEventBus().unregister(SysEventTopic.ConnectAccepted)
        getEventBus().unregister(SysEventTopic.ConnectRejected)
        getEventBus().unregister(SysEventTopic.ConnectError)
        return result
    }

    /**
     * 获取当前账号登录状态
     * 0 未登录
     * 1 已登陆
     */
    fun getAccountStatus(): Int {
        runBlocking {
            launch {
                val status =
                    withTimeoutOrNull(ACCOUNT_QUERY_TIMEOUT) {
                        queryAccountStatus()
                        resultState.await()
                    }
                // Only a true answer writes accountStatus; false or a timeout leaves the field
                // unchanged.
                if (status == true) {
                    accountStatus = 1
                }
            }
        }
        DatatransLog.debugWithTag(
            "AccountEventProcessor-sigmatrack",
            "account status is: $accountStatus"
        )
        return accountStatus
    }

    /**
     * 获取当前账户的uidHash
     */
    fun getAccountHash(): ByteArray {
        var retVal = keyMaterialProvider.getAccountHash(UID_HASH_LEN)
        // Callers never receive null; they get UID_HASH_LEN zero bytes instead.
        if (retVal == null) {
            retVal = ByteArray(UID_HASH_LEN) { 0 }
        }
        return retVal
    }

    /**
     * 获取当前设备的唯一id
     */
    fun getLocalDeviceId(): ByteArray {
        DatatransLog.debugWithTag(
            "AccountEventProcessor-sigmatrack",
            "localDeviceId is: ${localDeviceIdProvider.idBytes.bytesToHex()}"
        )
        return localDeviceIdProvider.idBytes
    }

    /** 当前互传开关状态
     * 开关标志读取成功且为 true 时为 0，否则为 1
     */
    private val switchState: Byte
        get() {
            // A failed read is treated as off, the same as a false or null value.
            val isFailure = switchStateHolder.asSerializable().isFailure
            var retVal = 1
            if (!isFailure) {
                if (switchStateHolder.asSerializable().getOrNull() == true) {
                    retVal = 0
                }
            }
            DatatransLog.debugWithTag(
                "AccountEventProcessor-sigmatrack",
                "switch state is: $retVal"
            )
            return retVal.toByte()
        }

    fun getEventBus(): EventBusRegistry {
        return this.eventRegistry
    }
}
