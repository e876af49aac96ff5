/*
 * Keeps this device's account login status, account hash, account id and a one-byte account
 * version in step with the Ndsf account SDK, and runs the account-match exchange with peer
 * devices. SDK listener callbacks and refreshAccountState write the shared fields, and the query
 * methods read them. getAccountMatchExactly sends a negotiation payload to a peer, and onMessage
 * answers it or handles the peer's state, version and match-id notices. Results leave as
 * PeerAccountChanged SysEvents through the connection service provider, while two maps track which
 * peers are being watched. Every collaborator is resolved lazily through inject, so a missing
 * registration throws on first use.
 */
package account2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import app.flag.FlagHolder
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.logging.account.AccountManagerLog
import account4.AccountIdProvider
import callbacks.PairCallback
import com.google.gson.Gson
import com.oplus.peldato.account.entity.AccountPayload
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import datasync.DataSyncMessageListener
import datasync.ListenerProxy
import di.definition.DefinitionException
import app.account.ndsf.AccountSessionResult
import app.account.ndsf.DelegateNullException
import app.account.ndsf.Ndsf
import app.account.ndsf.NdsfListener
import app.account.ndsf.NegotiationResult
import peldato.config.FeatureRepository
import peldato.config.SystemSettingsReader
import privacy.maskDeviceId
import privacy.toLogString
import settings.AccountHashStore
import sysevent.SysEvent
import sysevent.SysEventTopic
import lan2.AsyncTaskRunner
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import logging.LogLevel

/**
 * The constructor and reInit run the same setup: register the SDK listener, pick a random version,
 * load the SDK state without notifying peers, and pass this manager to messageChannel.forwardEvent
 * with 21.
 */
class AccountManager : DataSyncMessageListener, AccountClient {
    private var accountId: Long = 0
    /**
     * Stored as a signed Byte, but compared and incremented as an unsigned 0..255 value in
     * refreshAccountInfo.
     */
    private var accountVersion:Byte = 0
    /**
     * Volatile because SDK callbacks write the status while isAccountLogin and isAccountKickOff
     * read it from other threads; all writes go through updateAccountLoginStatus.
     */
    @Volatile
    private var accountStatus: Int = 0
    /**
     * Filled by refreshAccountInfo or lazily by getAccountHash; a null hash from the SDK never
     * clears an earlier value.
     */
    private var accountHash: ByteArray? = null
    /**
     * Set by getAccountMatchExactly so that onMessage hands the same callback to
     * processNegotiationResult when the peer replies; onMessage creates one if it is still null.
     */
    private var matchCallback: PairCallback? = null

    /**
     * 已经检测登录的设备
     */
    internal val loggedInDevices = ConcurrentHashMap<String, Boolean>()

    /**
     * 已经注册监听的设备
     */
    internal val observedDevices = ConcurrentHashMap<String, Boolean>()

    /**
     * Starts at -1, which matches no policy until setAccountMatchResult stores one; isAccountMatch
     * falls back to it when the peer sent no hash.
     */
    private var accountMatchResult: Int = -1
    /**
     * Read in the constructor, so a missing Ndsf or ListenerProxy registration makes construction
     * throw DefinitionException.
     */
    val accountSdk: Ndsf by lazy {
        inject(Ndsf::class.java)
    }
    val messageChannel: ListenerProxy by lazy {
        inject(ListenerProxy::class.java)
    }

    private val tokenNotifier: FeatureRepository by lazy {
        inject(FeatureRepository::class.java)
    }
    private val deviceRegistry: DisplayDeviceManager by lazy {
        inject(DisplayDeviceManager::class.java)
    }
    private val switchSettings: FlagHolder by lazy {
        inject(FlagHolder::class.java)
    }
    private val context: Context by lazy {
        inject(Context::class.java)
    }
    private val reachableDeviceProvider: DataBusRouterWrapper by lazy {
        inject(DataBusRouterWrapper::class.java)
    }

    private val loginStateHub: AccountIdProvider by lazy {
        inject(AccountIdProvider::class.java)
    }

    private val accountHashProvider: AccountHashStore by lazy {
        inject(AccountHashStore::class.java)
    }

    private val switchConfig: SystemSettingsReader by lazy {
        inject(SystemSettingsReader::class.java)
    }

    /**
     * SDK callbacks: each one re-reads the account state with peer notification enabled, then
     * applies the status or event that belongs to the callback.
     */
    private val accountStateListener: NdsfListener = object : NdsfListener {
        override fun onConnected() {
            AccountManagerLog.logInfo("onNotReady:")
            // A null status from a missing service is ignored by updateAccountLoginStatus, so the
            // previous status stays.
            updateAccountLoginStatus(accountSdk.service?.getAccountStatus())
        }

        override fun onKickOff() {
            AccountManagerLog.logInfo("onKickOff:")
            AccountManagerLog.logInfo("handleLoginStatus")
            // Runs before the kick-off status is forced, so whatever status the refresh read is
            // overwritten with statusKickOff.
            refreshAccountState(false)
            updateAccountLoginStatus(accountSdk.statusKickOff)
            // May show the token-invalid notification, throttled by isNotify.
            handleTokenInvalid()
        }

        override fun onLogout() {
            AccountManagerLog.logInfo("onLogout:")
            AccountManagerLog.logInfo("handleLoginStatus")
            refreshAccountState(false)
            ConnectionServiceHolder.connectionServiceProvider.value.onError(
                SysEvent(
                    SysEventTopic.AccountLogout,
                    null
                )
            )
        }

        override fun onReady() {
            AccountManagerLog.logInfo("onReady:")
            AccountManagerLog.logInfo("handleLoginStatus")
            refreshAccountState(false)
            ConnectionServiceHolder.connectionServiceProvider.value.onError(
                SysEvent(
                    SysEventTopic.AccountReady,
                    null
                )
            )
            // 帐号状态重新ready,清理帐号异常标记

            // 清除token无效时标记
            AccountManagerLog.logInfo("resetTokenInvalidState")
            tokenNotifier.delegate?.showNotification() // 清除状态栏token无效的通知消息
            // Clearing these preferences resets the isNotify count and timestamp, so the next
            // token-invalid event after a fresh ready state can notify again at once.
            context.getSharedPreferences(
                "notify_token_invalid",
                Context.MODE_PRIVATE
            ).edit().clear().apply()
        }
    }

    /**
     * Two observers built around this manager: deviceStateListener goes with the online-device
     * broadcast, and deviceReachabilityListener goes with explicit registrations;
     * notifyAppAccountStateChanged passes the device to both.
     */
    private val deviceStateListener = DeviceReachableObserver(this)
    private val deviceReachabilityListener = DeviceReachableObserverManual(this)


    constructor() {
        AccountManagerLog.logInfo("init")
        AccountManagerLog.logInfo("registerAccountStateListener")
        accountSdk.service?.registerAccountStateListener(accountStateListener)
        // Math.random() * 256 truncated gives 0..255; toByte maps 128..255 to negative bytes, for
        // example 200 becomes -56.
        accountVersion = (Math.random() * 256).toInt().and(255).toByte()
        // true skips notifyAccountStateChanged, so peers are not contacted during construction.
        refreshAccountState(true)
        messageChannel.forwardEvent(21,this)
    }

    override fun getDifferentAccountCode() = accountSdk.differentAccountCode

    override fun getSameAccountCode() = accountSdk.sameAccountCode

    override fun getAccountVersion() = accountVersion

    override fun getAccountMatchCode() = accountSdk.matchCode

    override fun getAccountNotLoginCode() = accountSdk.notLoginCode

    override fun getAccountNotReadyCode() = accountSdk.notReadyCode

    override fun getAccountUnknownCode() = accountSdk.unknownCode

    override fun getAccountLoginCode() = accountSdk.loginCode

    /**
     * Compares hashes only, with no negotiation. Returns 0 for an empty peer hash, notReadyCode
     * when not logged in or when no local hash is cached, and otherwise the same or different
     * account code.
     */
    override fun getAccountMatchRoughly(peerAccountHash: ByteArray): Int {
        val logMessage = "getAccountMatchRoughly: peerAccountHash=" + peerAccountHash.toLogString()
        ServiceContainer.instance.logger.log(LogLevel.VERBOSE, "PTC.AUTHMGR.AccountManager", logMessage)
        if (peerAccountHash.isEmpty()) {
            AccountManagerLog.logWarning("getAccountMatchRoughly:peerAccountHash empty")
            return 0
        }
        if (!isAccountLogin()) {
            AccountManagerLog.logInfo("getAccountMatchRoughly：account isn‘t ready")
            return accountSdk.notReadyCode
        }
        val localAccountHash = accountHash
        if (localAccountHash == null) {
            AccountManagerLog.logError("getAccountMatchRoughly:localAccountHash is null")
            return accountSdk.notReadyCode
        }
        // contentEquals compares the bytes; == would compare array identity.
        if (localAccountHash.contentEquals(peerAccountHash)) {
            AccountManagerLog.logInfo("getAccountMatchRoughly:same account")
            return accountSdk.sameAccountCode
        }
        AccountManagerLog.logInfo("getAccountMatchRoughly:different account")
        return accountSdk.differentAccountCode
    }

    override fun isAccountMatch(accountPolicy: Int, peerAccountHash: ByteArray?): Boolean {
        // A null or empty peer hash is answered from the stored accountMatchResult, so
        // getAccountMatchRoughly's 0 result for an empty hash is never reached from here.
        return if (peerAccountHash == null || peerAccountHash.isEmpty()) {
            accountMatchResult == accountPolicy
        } else {
            getAccountMatchRoughly(peerAccountHash) == accountPolicy
        }
    }

    override fun isAccountLogin(): Boolean {
        AccountManagerLog.logInfo("isAccountLogin:mAccountStatus=" + accountStatus)
        // Only statusLogin counts; a kick-off or any other status returns false.
        return accountStatus == accountSdk.statusLogin
    }

    override fun isAccountKickOff(): Boolean {
        AccountManagerLog.logInfo("isAccountKickOff:mAccountStatus=" + accountStatus)
        return accountStatus == accountSdk.statusKickOff
    }

    override suspend fun getAccountStatusOnline(): Result<Int> {
        // The refresh runs in the background; the returned result comes straight from the SDK and
        // does not wait for the refresh.
        AsyncTaskRunner.execute("getAccountStatus") {
            // 刷新帐号登录状态
            refreshAccountState(false)
        }
        return accountSdk.getAccountStatusOnline()
    }

    override fun setAccountMatchResult(accountPolicy: Int) {
        accountMatchResult = accountPolicy
    }

    override fun getAccountHash(): ByteArray? {
        if (switchConfig.isSystemUser()) {
            // System users read the hash from AccountHashStore each time, with an empty array when
            // no delegate exists, and nothing is cached.
            return accountHashProvider.delegate?.getAccountHash(3) ?: ByteArray(0)
        }
        // Lazily caches the SDK hash for non-system users; a null result leaves the field null, so
        // the next call asks again.
        if(accountHash == null){
            accountHash = accountSdk.getAccountHash(3)
        }
        return accountHash
    }

    override fun getAccountIntent(): Result<Intent> {
        return accountSdk.service?.getAccountLoginIntent() ?: Result.failure(DelegateNullException())
    }

    override fun getAccountSessionId(): String? {
        return accountSdk.service?.deviceId
    }

    override fun getAccountSession(accountSessionId: String): AccountSessionResult? {
        return accountSdk.service?.getAccountSessionResult(accountSessionId)
    }

    override fun getNegotiationData(accountPolicy: Int, accountSessionId: String?): ByteArray? {
        AccountManagerLog.logInfo("getNegotiationData:sessionId=$accountSessionId")
        // With no session id the SDK is not asked, so the caller gets null.
        if (accountSessionId == null) {
            return null
        }
        val buildData = accountSdk.service?.getNegotiationData(accountPolicy, accountSessionId)
        AccountManagerLog.logInfo("getNegotiationData:buildData=" + buildData.toLogString())
        return buildData
    }

    override fun negotiateAccountData(accountPolicy: Int,
                                      peerAccountSessionId: String, negotiationData: ByteArray?): NegotiationResult? {
        return accountSdk.service?.processNegotiationData(accountPolicy, peerAccountSessionId, negotiationData)
    }

    override fun getAccountPolicy() = accountSdk.accountPolicy

    /**
     * Marks each id as observed before passing the list and deviceReachabilityListener on, so the
     * map is updated even when messageChannel.listener is null.
     */
    override fun registerDeviceReachableObserver(deviceIds: List<String>) {
        AccountManagerLog.logInfo("registerDeviceReachableObserver")
        deviceIds.forEach {
            observedDevices[it] = true
        }
        messageChannel.listener?.onPeerSessionClosed(deviceReachabilityListener, deviceIds)
    }

    fun getAccountMatchExactly(deviceId: String) {
        // Match success reports status 1 and failure reports status 2 through
        // notifyAppAccountStateChanged, which also stops tracking the device.
        val matchCallback = object : PairCallback {
            override fun onPrimary(accountPolicy: Int, dd: String) {
                AccountManagerLog.logInfo(
                    "handleAccountMatchExactly:onMatchSuccess:accountPolicy=" + accountPolicy
                        .toString() + ", deviceId=" + dd.maskDeviceId()
                )
                notifyAppAccountStateChanged(1, dd)
            }

            override fun onSecondary(accountPolicy: Int, dd: String) {
                AccountManagerLog.logInfo(
                    "handleAccountMatchExactly:onMatchFail:accountPolicy=" + accountPolicy
                        .toString() + ", deviceId=" + dd
                )
                notifyAppAccountStateChanged(2, dd)
            }
        }
        AccountManagerLog.logInfo("getAccountMatchExactly:dvd=" + deviceId.maskDeviceId())
        try {
            // Stored before sending so that the reply handled in onMessage finds this callback
            // instead of a fresh AccountMatchCallback.
            this.matchCallback = matchCallback
            val accountSessionId = accountSdk.service?.deviceId
            // The session id is the SDK service's deviceId; the negotiation bytes are hex-encoded
            // so they fit the JSON payload.
            val buildData = getNegotiationData(accountSdk.accountPolicy, accountSessionId).bytesToHex()
            AccountManagerLog.logInfo("getAccountMatchExactly:buildData=" + buildData)
            val accountPayload = AccountPayload(
                buildData, accountSessionId, accountSdk.accountPolicy
            )
            val accountPayloadString = Gson().toJson(accountPayload)
            AccountManagerLog.logInfo("getAccountMatchExactly:accountPayloadString=" + accountPayloadString)
            // Uses the same channel number 21 and message type that onMessage's first branch
            // handles on the peer. Exceptions are only logged, so the caller gets no failure
            // signal.
            messageChannel.forwardError(21, deviceId, "account_match_msg_type", accountPayloadString)
        } catch (e: Exception) {
            AccountManagerLog.logError("getAccountMatchExactly:Exception=$e")
        }
    }

    fun notifyAccountNotLogin(deviceId: String) {
        AccountManagerLog.logInfo("notifyAccountNotLogin:dvd=" + deviceId.maskDeviceId())
        try {
            // The local app hears status 2 first; the peer then gets "2", which its onMessage
            // turns into the same status-2 event.
            notifyAppAccountStateChanged(2, deviceId)
            // 通知对端，自己帐号未登录
            messageChannel.forwardError(21, deviceId, "account_state_notify_msg_type", "2")
        } catch (e: Exception) {
            AccountManagerLog.logError("notifyAccountNotLogin:RemoteException=$e")
        }
    }

    override fun reInit() {
        AccountManagerLog.logInfo("reInit")
        AccountManagerLog.logInfo("registerAccountStateListener")
        accountSdk.service?.registerAccountStateListener(accountStateListener)
        // A new random version replaces the old one instead of continuing the increment sequence.
        accountVersion = (Math.random() * 256).toInt().and(255).toByte()
        refreshAccountState(true)
        messageChannel.forwardEvent(21,this)
    }

    /**
     * 通知账号状态发生变化
     */
    fun notifyAccountStateChanged() {
        AccountManagerLog.logInfo("notifyAccountStateChanged:")
        // With no online devices, the method returns before either map is touched.
        val onlineDevices = DisplayDeviceFinder.deviceListService.getOnlineDevices()
        if (onlineDevices.isEmpty()) {
            AccountManagerLog.logInfo("notifyAccountStateChanged:no online device")
            return
        }
        val list = mutableListOf<String>()
        // Every online device is marked as logged-in checked and not observed before the whole
        // list is passed on with deviceStateListener.
        for (displayDevice in onlineDevices) {
            list.add(displayDevice.dvd)
            loggedInDevices[displayDevice.dvd] = true
            observedDevices[displayDevice.dvd] = false
        }
        messageChannel.listener?.onPeerSessionClosed(deviceStateListener, list)
    }

    /**
     * 通知App账号状态发生变化
     */
    fun notifyAppAccountStateChanged(newStatus: Int, deviceId: String) {
        AccountManagerLog.logInfo("notifyAppAccountStateChanged: dd=" + deviceId.maskDeviceId() + ", newStatus=" + newStatus)
        // Removing the device from both maps first means a later broadcast or registration starts
        // it fresh.
        loggedInDevices.remove(deviceId)
        observedDevices.remove(deviceId)
        val extras = Bundle()
        extras.putString("peer_device_id", deviceId)
        extras.putString("peer_account_changed_type", "peer_account_login_state")
        extras.putInt("peer_account_changed_value", newStatus)
        val configProvider = ConnectionServiceHolder.connectionServiceProvider.value
        val sysEvent = SysEvent(SysEventTopic.PeerAccountChanged, extras)
        configProvider.onError(sysEvent)
        val reachableDeviceIds = mutableListOf<String>()
        reachableDeviceIds.add(deviceId)
        // Both observers get the single device, whichever path had registered it.
        messageChannel.listener?.onPeerSessionOpened(deviceReachabilityListener, reachableDeviceIds)
        messageChannel.listener?.onPeerSessionOpened(deviceStateListener, reachableDeviceIds)

    }

    /**
     * 刷新最新的账号登录状态
     */
    @Synchronized
    fun refreshAccountState(isFirstInit: Boolean) {
        // The argument 3 matches the one getAccountHash passes to the SDK, so both paths cache the
        // same kind of hash.
        val accountHash = accountSdk.getAccountHash(3)
        val accountIdLocal = accountSdk.service?.getAccountId() ?: 0L
        val accountStatus = accountSdk.service?.getAccountStatus()
        refreshAccountInfo(accountHash, accountIdLocal, accountStatus)

        // Callers that pass false, such as the SDK callbacks and getAccountStatusOnline, also
        // re-broadcast to every online device.
        if (!isFirstInit) {
            notifyAccountStateChanged()
        }
        loginStateHub.delegate?.onAccountChanged()
    }

    /**
     * 刷新账号登录信息
     */
    fun refreshAccountInfo(
        accountHas: ByteArray?, accountIdLocal: Long,
        accountStatus: Int?
    ) {
        AccountManagerLog.logInfo(
            "refreshAccountInfo:accountHas=" + accountHas.toLogString() +
                    ", accountStatus=" + this.accountStatus
        )
        AccountManagerLog.logInfo(
            "refreshAccountId:mAccountID=" + accountId +
                    ", accountIdLocal=" + accountIdLocal +
                    ", accountVersion=" + accountVersion +
                    ", isFirstInit=" + false
        )
        var isRefresh = false
        // The version only changes when the account id differs from the stored one; a null service
        // yields id 0, so 0 to 0 causes no bump.
        if (accountId != accountIdLocal) {
            isRefresh = true
        }
        if (isRefresh) {
            // 当账号信息变化时递增并刷新账号版本
            if (accountVersion.toInt().and(0xFF) < 0xFF) {
                accountVersion = accountVersion.inc()
            } else {
                accountVersion = (Math.random() * 256).toInt().and(255).toByte()
            }
        }
        updateAccountLoginStatus(accountStatus)
        accountId = accountIdLocal
        // A null hash keeps the previous one, so a failed SDK read does not erase a known hash.
        if (accountHas != null) {
            this.accountHash = accountHas
        }
        AccountManagerLog.logInfo(
            "refreshAccountInfo:accountHas=" + accountHas.toLogString() + "," +
                    ("accountId=" + accountIdLocal + ", ") +
                    "accountStatus=" + this.accountStatus
        )
    }

    fun updateAccountLoginStatus(newStatus: Int?) {
        AccountManagerLog.logInfo(
            "updateAccountLoginStatus:status=" + accountStatus
                    + ", current=" + newStatus
        )
        // Null means no service or no status, so the current status is kept.
        if (newStatus == null) {
            AccountManagerLog.logInfo("updateAccountLoginStatus: invalid status")
            return
        }
        // Kick-off stays sticky against a later logout status, so isAccountKickOff stays true
        // until some other status arrives.
        if (accountStatus == accountSdk.statusKickOff && newStatus == accountSdk.statusLogout) {
            // 当前是被下线状态时收到登出状态，保持被下线状态
            AccountManagerLog.logInfo("kickoff can convert logout")
            return
        } else {
            accountStatus = newStatus
        }
        AccountManagerLog.logInfo("updateAccountLoginStatus:accountStatus=" + accountStatus)
    }


    override fun handleTokenInvalid() {
        AccountManagerLog.logInfo("handleTokenInvalid")
        // Only an explicit false from the flag stops here; null or true continues.
        if (switchSettings.asSerializable().getOrNull() != false) {
            val lastSenselessTime: Long = deviceRegistry.getLastSenselessTime()
            AccountManagerLog.logInfo("lastSenselessTime=" + lastSenselessTime)
            // A zero last-senseless time means no device has recorded one, so nothing is shown.
            if (lastSenselessTime != 0L) {
                if (isNotify()) {
                    // isNotify has already stored the new count and time by this point, so a
                    // missing intent still uses up one of the throttled notifications.
                    val accountIntent = accountSdk.service?.getAccountLoginIntent() ?: Result.failure(DelegateNullException())
                    val intent = accountIntent.getOrNull()

                    if (intent == null) {
                        AccountManagerLog.logInfo("notifyAccountTokenInvalid accountIntent is null")
                        return
                    }
                    tokenNotifier.delegate?.handleNotificationIntent(intent)
                    return
                } else {
                    AccountManagerLog.logInfo("notifyAccountTokenInvalid not need notify")
                    return
                }
            }else{
                AccountManagerLog.logInfo("switch is off or no device senselessConnected ")
            }
        }else{
            AccountManagerLog.logInfo("switch is off or no device senselessConnected ")
        }
        AccountManagerLog.logInfo("notifyAccountTokenInvalid not need notify")
    }

    private fun isNotify():Boolean{
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            "notify_token_invalid",
            Context.MODE_PRIVATE
        )
        val time = System.currentTimeMillis()
        val lastNotifyTime = sharedPreferences.getLong(
            "sp_key_notify_token_invalid_time", 0L
        )
        // A missing timestamp forces count 0, so a leftover count without a time cannot block
        // notification.
        val notifyCount = if (lastNotifyTime != 0L) {
            sharedPreferences.getInt(
                "sp_key_notify_token_invalid_count", 0
            )
        } else {
            0
        }
        AccountManagerLog.logInfo("isNotify() notifyCount = $notifyCount,duration time = ${abs(time - lastNotifyTime)}")
        // Throttle: first call always passes; the second needs more than 3 days (259,200,000 ms)
        // since the last one; the third needs more than 7 days (604,800,000 ms); from the fourth
        // on it returns false without writing. abs keeps a clock moved backwards from blocking.
        val isNotify = when (notifyCount) {
            0 -> {
                true
            }

            1 -> {
                //3day
                abs(time - lastNotifyTime) > (3 * 24 * 60 * 60 * 1000) // 3 day
            }

            2 -> {
                //7day
                abs(time - lastNotifyTime) > (7 * 24 * 60 * 60 * 1000) // 7 day
            }

            else -> {
                return false
            }
        }
        // Example: first call writes count 1 and now; a call one day later sees count 1 and less
        // than 3 days, so it returns false and writes nothing.
        if (isNotify){
            val edit = sharedPreferences.edit()
            edit.putInt("sp_key_notify_token_invalid_count",notifyCount+1)
            edit.putLong("sp_key_notify_token_invalid_time",time)
            edit.apply()
        }
        AccountManagerLog.logInfo("isNotify : $isNotify")
        return isNotify
    }


    override fun onMessage(deviceId: String, message: DataSyncMessage) {
        AccountManagerLog.logInfo(
            "onMessageReceived:device=" + deviceId.maskDeviceId() +
                    ", message=" + message +
                    ", message.getPayload().length=" + message.payload.toString().length
        )
        // Dispatch is on message.type; the four known types come from peers using channel 21, and
        // any other type is only logged.
        if ("account_match_msg_type" == message.type) {
            // 账号信息匹配消息类型
            AccountManagerLog.logInfo("handleAccountMatchMessage:onMessageReceived:mMatchCallback=" + matchCallback)

            try {
                // When the peer started the exchange and no local getAccountMatchExactly ran, a
                // fresh callback built around this manager handles the result.
                if (matchCallback == null) {
                    matchCallback = AccountMatchCallback(this)
                }
                val gson = Gson()
                val accountPayload = gson.fromJson(
                    message.payload as String,
                    AccountPayload::class.java
                )
                // The payload is cast to String before parsing, so a non-String payload throws
                // ClassCastException, which the catch below logs.
                if (accountPayload == null) {
                    AccountManagerLog.logWarning("handleAccountMatchMessage failed, json parse failed.")
                    return
                }
                val peerNegotiationData = accountPayload.dataMsg
                val peerAccountSessionId = accountPayload.sessionId
                AccountManagerLog.logInfo("handleAccountMatchMessage:accountPayloadReceive=$accountPayload")
                val result = accountSdk.service?.processNegotiationResult(deviceId, peerAccountSessionId, peerNegotiationData, matchCallback!!)
                if (result == null) {
                    AccountManagerLog.logInfo("handleAccountMatchMessage:onMessageReceived:result= null")
                    return
                }
                // No reply data means the exchange finished on this side, so nothing is sent back.
                if (result.data == null) {
                    return
                }
                val accountPayload1 = AccountPayload(
                    result.data!!.bytesToHex(), peerAccountSessionId
                )
                val accountPayloadString = Gson().toJson(accountPayload1)
                // The router's route list decides whether the peer is reachable now; a null router
                // gives an empty list and always takes the delayed path.
                val reachableDeviceIds = reachableDeviceProvider.router?.listRoutes() ?: emptyList()
                AccountManagerLog.logInfo("handleAccountMatchMessage:onMessageReceived:reachableDeviceIds=$reachableDeviceIds")
                // Reachable peers get the reply at once; otherwise AsyncTaskRunner.postDelayed
                // sends it after a 150 delay, under the name "sendAccountMatch".
                if (reachableDeviceIds.isNotEmpty() && reachableDeviceIds.contains(deviceId)) {
                    messageChannel.forwardError(21, deviceId, "account_match_msg_type", accountPayloadString)
                } else {
                    // 延迟发送
                    AsyncTaskRunner.postDelayed({
                        messageChannel.forwardError(21, deviceId, "account_match_msg_type", accountPayloadString)
                    },
                        "sendAccountMatch", 150
                    )
                }
                AccountManagerLog.logInfo("handleAccountMatchMessage:onMessageReceived:result.msg=" + result.data!!.bytesToHex())
            } catch (e: Exception) {
                AccountManagerLog.logError("handleAccountMatchMessage:Exception=$e")
            }
        } else if ("account_state_notify_msg_type" == message.type) {
            // 通知账号状态的消息类型
            try {
                // Payload "1" registers the sender for reachability observation, and "2" is the
                // not-logged-in notice sent by notifyAccountNotLogin; a non-numeric payload throws
                // NumberFormatException, which is caught and logged.
                val status = message.payload.toString().toInt()
                when (status) {
                    1 -> {
                        val deviceIds: MutableList<String> = mutableListOf()
                        deviceIds.add(deviceId)
                        registerDeviceReachableObserver(deviceIds)
                    }

                    2 -> notifyAppAccountStateChanged(
                        status,
                        deviceId
                    )

                    else -> AccountManagerLog.logWarning("onMessageReceived:not support status=$status")
                }
            } catch (e: Exception) {
                AccountManagerLog.logError("ACCOUNT_STATE_NOTIFY_MSG_TYPE:onMessageReceived:Exception=$e")
            }
        } else if ("account_version_notify_msg_type" == message.type) {
            // 获取账号版本消息类型
            val version = message.payload.toString().toInt()
            // Unlike the two branches above, this parsing is outside a try block, so a non-numeric
            // payload throws out of onMessage. Values above 127 are masked to a byte, for example
            // 200 gives -56; others go through toByte, which throws outside -128..127.
            val peerAccountVersion = if (version > 0x7F) {
                version.and(255).toByte()
            } else
                message.payload.toString().toByte()
            AccountManagerLog.logInfo("onMessageReceived: version=" + version)
            // The version event is raised only for devices that DisplayDeviceFinder knows.
            val displayDevice = DisplayDeviceFinder.findDisplayDevice(deviceId)
            if (displayDevice != null) {
                val extras = Bundle()
                extras.putString("peer_device_id", deviceId)
                extras.putString("peer_account_changed_type", "peer_account_version")
                extras.putByte("peer_account_changed_value", peerAccountVersion)
                val configProvider = ConnectionServiceHolder.connectionServiceProvider.value
                val sysEvent = SysEvent(
                    SysEventTopic.PeerAccountChanged,
                    extras
                )
                configProvider.onError(sysEvent)
            }
        } else if ("account_match_device_id_notify_msg_type" == message.type) {
            // 通知账号匹配device ID获取结果的消息类型
            val deviceAccountMatchId = message.payload.toString().hexToBytes()
            val displayDevice = DisplayDeviceFinder.findDisplayDevice(deviceId)
            AccountManagerLog.logInfo("onMessageReceived:deviceAccountMatchId=" + deviceAccountMatchId.toLogString())
            if (displayDevice != null && deviceAccountMatchId.isNotEmpty()) {
                val extras = Bundle()
                extras.putString("peer_device_id", deviceId)
                extras.putString("peer_account_changed_type", "peer_account_match_id")
                extras.putByteArray("peer_account_changed_value", deviceAccountMatchId)
                val configProvider = ConnectionServiceHolder.connectionServiceProvider.value
                val sysEvent = SysEvent(
                    SysEventTopic.PeerAccountChanged,
                    extras
                )
                configProvider.onError(sysEvent)
            } else {
                AccountManagerLog.logInfo("onMessageReceived:device or deviceAccountMatchId is null")
            }
        } else {
            AccountManagerLog.logInfo("onMessageReceived:other message, messageType=" + message.type)
        }
    }
}

/**
 * 从服务容器中获取实例，获取不到时抛出异常
 */
@Suppress("UNCHECKED_CAST")
private fun <T> inject(clazz: Class<T>): T {
    // Both an unregistered class and a null resolution end in DefinitionException naming the
    // class, so a lazy property that uses this fails on first access, not at construction, unless
    // the constructor reads it.
    return ServiceContainer.instance.scope.registry.resolve(clazz) as T?
        ?: throw DefinitionException("can not resolve class: " + clazz.name)
}
