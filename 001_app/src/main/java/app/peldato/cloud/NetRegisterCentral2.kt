/*
 * Keeps this device registered with a cloud LAN-discovery service and holds the downloaded device
 * list, reacting to platform events such as login, logout, network changes and push commands. Most
 * events follow the same path: check the registered handlers, download the device list, mark the
 * device active when the list warrants it, then register the local device, which downloads the
 * list once more. An active flag, also persisted as JSON in the config store, gates registration,
 * and a pending-initialization flag lets a later network event finish startup that was deferred
 * for lack of internet. Network work runs on an IO coroutine scope, so event methods return before
 * it finishes.
 */
package app.peldato.cloud

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.codec.CommonUtils
import app.codec.getDeviceName
import app.codec.isAllFieldsEmpty
import app.codec.toJsonOrNull
import app.contract.DeviceAddress as AccountDigest
import app.contract.BoundDeviceInfo
import app.contract.CloudDeviceClientId
import app.contract.CloudDiscoveryVersion
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import app.log5.DiscLog
import logging.Logger2
import app.taldalor.command.TaldaLorCommandHandler
import app.taldalor.command.PushCommandOption
import app.codec.maskLeadingHalf
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.discovery.lanprovider.cloud.NetRegisterConnectionImpl
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket
import com.oplus.peldato.discovery.lanprovider.packet.toProbeOptions
import discovery.lan.LanDiscover
import deviceid.LocalDeviceId
import taldalor.TaldaLorProvider
import account2.AccountInfo
import config.api.AppConfig2
import di.definition.DefinitionException
import lan.AndroidMultiLanServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import app.di3.ServiceContainer

/**
 * Implements the lifecycle and command callbacks of AppServicesBean; ipProvider supplies the local
 * IPv4 address that is sent on registration and polled while waiting for Wi-Fi.
 */
class NetRegisterCentral2(private val ipProvider: AndroidMultiLanServer) : AppServicesBean {

    /**
     * Performs every remote call: device list queries, registration, unregistration and the iOS
     * bind operations.
     */
    private val netRegisterClient: NetRegisterApi = NetRegisterConnectionImpl()
    /**
     * Holds the downloaded device packets and client info; hasWsDevice() on it decides whether an
     * event marks this device active.
     */
    val lanDeviceRegistry: NetRegisterCentral = NetRegisterCentral()

    /**
     * Mirrors the active value of the last changeActive call; registerLanInfo aborts with
     * "Inactive" while it is false.
     */
    private val activeFlag = AtomicBoolean(false)
    /**
     * Checked at each stage; firstNotNullOfOrNull stops at the first handler that reports a
     * failure, and forEach with getOrThrow aborts on the first failure.
     */
    private val handlers = mutableListOf<TaldaLorCommandHandler>()
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Config whose store keeps the active-status JSON and the remote device id; it is resolved on
     * first use, synchronized on this instance.
     */
    private val ipLazy = lazyInit<AppConfig2>(owner = this)
    private val lanRegistryLazy: Lazy<AccountInfo> = lazyInit(owner = this)
    /**
     * Set by init when the cached status is expired and no internet is reachable; wlanAvailable
     * and cellularAvailable consume it with compareAndSet, so only one of them resumes the
     * deferred initialization.
     */
    private val initialized = AtomicBoolean(false)
    private val connectivityLazy = lazyInit<TaldaLorProvider>()
    /**
     * Stored as a Result, so a failed client id lookup surfaces only when registerLanInfo calls
     * getOrThrow on it.
     */
    private val deviceSyncLazy: Lazy<Result<CloudDeviceClientId>> = lazyInit()
    var listener: LanDiscover? = null

    /**
     * Any failing resume prerequisite stops login handling before network work starts; otherwise
     * the list is downloaded and the device is activated and registered only if the registry then
     * holds a ws device.
     */
    override fun accountLogin() {
        val handlerFailure = handlers.firstNotNullOfOrNull { it.checkResumePrerequisites().exceptionOrNull() }
        if (handlerFailure != null) {
            val msg = "beforeAccountLogin failed. message=${handlerFailure.message}"
            DiscLog.reportError(TAG, msg)
            return
        }
        scope.launch {
            downloadLanInfo("accountLogin")
            if (lanDeviceRegistry.hasWsDevice()) {
                changeActive(ActiveStatusInfo(System.currentTimeMillis(), true), "accountLogin")
                registerLanInfo("ACK", "accountLogin")
            } else {
                DiscLog.logWarningWithTag(TAG, "accountLogin-downloadLanInfo, deviceTypes=${lanDeviceRegistry.getDeviceTypeSummary()}")
            }
        }
    }

    /**
     * Restores the active state at startup from the cached status: an inactive or missing status
     * ends here, an expired one forces a fresh download, and a current one is reused as is.
     */
    override fun init() {
        val handlerFailure = handlers.firstNotNullOfOrNull { it.checkStartPrerequisites().exceptionOrNull() }
        if (handlerFailure != null) {
            DiscLog.reportError(TAG, "beforeInit failed. message=${handlerFailure.message}")
            return
        }

        val cachedActiveStatusInfoJson = ipLazy.value.store?.getActiveStatusInfo() ?: ""
        // A parse failure is logged and treated as no cache, so active becomes false and init
        // returns below.
        val cachedActiveStatusInfo: ActiveStatusInfo? = try {
            Gson().fromJson(cachedActiveStatusInfoJson, ActiveStatusInfo::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.logError("GsonParser", "gson parser failed, error: ${e.message}")
            null
        }

        // A missing timestamp becomes 0, which always counts as expired; a status saved 10 days
        // ago gives 864000000 ms, below the limit, so it is reused.
        val updateTime = cachedActiveStatusInfo?.updateTime ?: 0L
        val currentTime = System.currentTimeMillis()
        // A cached active status is trusted for 20 days
        val expired = currentTime - updateTime >= 1728000000L
        val active = cachedActiveStatusInfo?.active ?: false
        DiscLog.logInfoWithTag(TAG, "init, cachedActiveStatusInfo=$cachedActiveStatusInfo, expired=$expired")

        if (!active) {
            return
        }
        if (expired) {
            if (!isReachInternet()) {
                // Initialization continues once a network becomes available
                initialized.set(true)
                return
            }
            // Uses the current time so a fresh download restarts the 20-day window.
            val newUpdateTime = currentTime
            scope.launch {
                downloadLanInfo("init")
                if (lanDeviceRegistry.hasWsDevice()) {
                    changeActive(ActiveStatusInfo(newUpdateTime, true), "init")
                    registerLanInfo("ACK", "init")
                } else {
                    DiscLog.logWarningWithTag(TAG, "init-downloadLanInfo, deviceTypes=${lanDeviceRegistry.getDeviceTypeSummary()}")
                }
            }
            return
        }
        // Reuses the cached timestamp, so restarts alone never extend the 20-day window; only a
        // fresh download or TaldaLor resets it.
        changeActive(ActiveStatusInfo(updateTime, true), "init")
        scope.launch {
            registerLanInfo("ACK", "init")
        }
    }

    /**
     * Waits up to about 3.5 seconds for an IPv4 address, polling at most 7 times, then either
     * resumes a deferred init or just re-registers.
     */
    override fun wlanAvailable() {
        scope.launch {
            val repeat = waitForGetIpv4(3000L)
            // Without a pending init this only re-registers, which fails and is only logged while
            // the device is inactive.
            if (!initialized.compareAndSet(true, false)) {
                val desc = "wlanAvailable(repeat=$repeat)"
                registerLanInfo("ACK", desc)
                return@launch
            }
            DiscLog.logInfoWithTag(TAG, "wlanAvailable, continue initialization")
            val desc = "wlanAvailable(repeat=$repeat)"
            downloadLanInfo(desc)
            if (lanDeviceRegistry.hasWsDevice()) {
                changeActive(ActiveStatusInfo(System.currentTimeMillis(), true), "wlanAvailable(repeat=$repeat)")
                registerLanInfo("ACK", "wlanAvailable(repeat=$repeat)")
            } else {
                DiscLog.logWarningWithTag(TAG, "wlanAvailable-downloadLanInfo, deviceTypes=${lanDeviceRegistry.getDeviceTypeSummary()}")
            }
        }
    }

    override fun taldalorRegisterSuccess() {
        scope.launch { registerLanInfo("ACK", "taldalorRegisterSuccess") }
    }

    /**
     * The inactive state is set synchronously, before the coroutine starts, so registrations
     * triggered meanwhile stop at the active check.
     */
    override fun accountLogout() {
        netRegisterClient.clearRegisterCache()
        val activeStatusInfo = ActiveStatusInfo(System.currentTimeMillis(), false)
        changeActive(activeStatusInfo, "accountLogout")
        scope.launch {
            // The logout packet is built from the registry before its cache is cleared below, so
            // it can still use the current contents.
            val request = lanDeviceRegistry.buildLogoutPacket(LocalDeviceId.getProtocolDeviceId())
            netRegisterClient.unregisterDevice(request, "accountLogout")

            lanDeviceRegistry.clearCache("accountLogout")
            // Blanking the stored remote id makes getCloudDeviceData treat the device as
            // unregistered next time.
            setLocalRemoteDeviceIdInternal("", "accountLogout")
            netRegisterClient.resetRegisterInfo("accountLogout")
        }
    }

    /**
     * Resumes a deferred init over mobile data, the counterpart of wlanAvailable, but without
     * waiting for an IPv4 address.
     */
    override fun cellularAvailable() {
        scope.launch {
            val quavaFenEnable = CloudDiscoveryVersion.discoveryVersion.checkQuavaFen("cellularAvailable")
            // Cellular resumes initialization only when cloud connect is enabled locally; otherwise
            // the pending flag is kept so a later wlanAvailable can resume it.
            if (!quavaFenEnable) {
                return@launch
            }
            // The pending flag is consumed only after the cloud-connect check.
            if (!initialized.compareAndSet(true, false)) {
                return@launch
            }
            DiscLog.logInfoWithTag(TAG, "cellularAvailable, continue initialization. localSupportPgy=$quavaFenEnable")
            val desc = "cellularAvailable"
            downloadLanInfo(desc)
            if (lanDeviceRegistry.hasWsDevice()) {
                changeActive(ActiveStatusInfo(System.currentTimeMillis(), true), desc)
                registerLanInfo("ACK", desc)
            } else {
                DiscLog.logWarningWithTag(TAG, "cellularAvailable-downloadLanInfo, deviceTypes=${lanDeviceRegistry.getDeviceTypeSummary()}")
            }
        }
    }

    override fun deviceNameChanged() {
        scope.launch { registerLanInfo("ACK", "deviceNameChanged") }
    }

    /**
     * The argument is parsed as a NetRegisterPacket JSON; a parse failure is thrown by getOrThrow
     * and returned as a failure by the catch blocks.
     */
    override fun handleTaldaLorCommandNetRegister(connectedServiceType: String): Result<Unit> {
        try {
            // Connect prerequisites are checked before parsing, so a failed check returns without
            // reading the packet.
            val cmdHandleError = handlers.firstNotNullOfOrNull { it.checkConnectPrerequisites().exceptionOrNull() }
            if (cmdHandleError != null) {
                DiscLog.reportError(TAG, "beforeHandleTaldaLor failed. message=${cmdHandleError.message}")
                return Result.failure(cmdHandleError)
            }
            DiscLog.logWarningWithTag(TAG, "handleTaldaLorCommandNetRegister In. isActive=${activeFlag.get()}")
            val response = NetRegisterPacket.fromJson(connectedServiceType).getOrThrow()
            DiscLog.logWarningWithTag(TAG, "handleTaldaLorCommandNetRegister Out. deviceType=${DeviceTypes.fromMajor(response.deviceType)}")
            val deviceInfo = PushCommandOption(response)
            // Each handler validates the parsed packet, and the first rejection is returned with
            // the sender's name half masked in the log.
            val cmdHandleGError = handlers.firstNotNullOfOrNull { it.validateRegisterPacket(deviceInfo).exceptionOrNull() }
            if (cmdHandleGError != null) {
                val deviceName = response.deviceName.maskLeadingHalf()
                DiscLog.reportError(TAG, "handleTaldaLorCommandNetRegister failed. deviceName=$deviceName, message=${cmdHandleGError.message}")
                return Result.failure(cmdHandleGError)
            }
            // Activation happens before registration is scheduled, so the registerLanInfo launched
            // below passes its active check.
            changeActive(ActiveStatusInfo(System.currentTimeMillis(), true), "TaldaLor")
            val designatedDevice = response.toProbeOptions(false)
            // toProbeOptions may yield null, in which case the listener is not told.
            designatedDevice?.let { deviceInfo -> listener?.bindAccount(deviceInfo) }
            scope.launch { registerLanInfo("ACK", "TaldaLor") }
            return Result.success(Unit)
        } catch (e: Exception) {
            DiscLog.reportError(TAG, "handleTaldaLorCommandNetRegister failed. message=${e.message}")
            // Errors are caught as well as exceptions, so callers always receive a Result rather
            // than a throw.
            return Result.failure(e)
        } catch (e: Error) {
            DiscLog.reportError(TAG, "handleTaldaLorCommandNetRegister failed. message=${e.message}")
            return Result.failure(e)
        }
    }

    /**
     * Success means only that the connect request was scheduled; the outcome of sendConnectRequest
     * is not reflected in the returned Result.
     */
    override fun handleTaldaLorCommandQuavaFen(packet: FusionConnectRequestPacket): Result<Unit> {
        try {
            val cmdHandleError = handlers.firstNotNullOfOrNull { it.checkConnectPrerequisites().exceptionOrNull() }
            if (cmdHandleError != null) {
                DiscLog.reportError(TAG, "quavaFen beforeHandleTaldaLor failed. message=${cmdHandleError.message}")
                return Result.failure(cmdHandleError)
            }
            val cmdHandleHandleError = handlers.firstNotNullOfOrNull {
                // Validation uses the client info currently cached in the registry, which is empty
                // until a download has filled it.
                it.validateClientInfo(lanDeviceRegistry.clientInfo).exceptionOrNull()
            }
            if (cmdHandleHandleError != null) {
                DiscLog.reportError(TAG, "handleTaldaLorCommandQuavaFen failed. message=${cmdHandleHandleError.message}")
                return Result.failure(cmdHandleHandleError)
            }
            DiscLog.logInfoWithTag(TAG, "quavaFen packet：$packet")
            scope.launch {
                // The coordinator is resolved inside the coroutine, so a resolution failure is
                // thrown there and not caught by this method's try.
                val coordinator: ConnectionCoordinatorProxy by lazy {
                    ServiceContainer.container.registry.resolve(ConnectionCoordinatorProxy::class.java)
                        ?: throw DefinitionException(
                            "can not resolve class: " + ConnectionCoordinatorProxy::class.java.name
                        )
                }
                coordinator.sendConnectRequest(packet)
            }
            return Result.success(Unit)
        } catch (e: Exception) {
            DiscLog.reportError(TAG, "handleTaldaLorCommandQuavaFen failed. message=${e.message}")
            return Result.failure(e)
        } catch (e: Error) {
            DiscLog.reportError(TAG, "handleTaldaLorCommandQuavaFen failed. message=${e.message}")
            return Result.failure(e)
        }
    }

    /**
     * Handlers are only appended; the order of addition decides which failure is reported first.
     */
    fun addHandler(handler: TaldaLorCommandHandler) {
        handlers.add(handler)
    }

    /**
     * When data is true and no remote id is stored, tries to register first and fails with
     * INTERNAL_ERROR if an id still cannot be obtained; otherwise serves the cached list,
     * downloading only if the cache or client info is empty.
     */
    suspend fun getCloudDeviceData(
        data: Boolean
    ): Result<Pair<List<NetRegisterPacket>, PgyClientInfo>> {
        var localRemoteDeviceId = getLocalRemoteDeviceIdInternal("getCloudDeviceData")
        // With data false a blank id skips registration and falls through to the cache check.
        if (localRemoteDeviceId.isBlank() && data) {
            downloadLanInfo("getCloudDeviceData")
            if (lanDeviceRegistry.hasWsDevice()) {
                changeActive(ActiveStatusInfo(System.currentTimeMillis(), true), "getCloudDeviceData")
                registerLanInfo("ACK", "getCloudDeviceData")
            }
            localRemoteDeviceId = getLocalRemoteDeviceIdInternal("afterRegisterLanInfo")
            if (localRemoteDeviceId.isBlank()) {
                DiscLog.logErrorWithTag(TAG, "afterRegisterLanInfo, localRemoteDeviceId is blank!!!")
                return Result.failure(
                    ServiceException(ErrorCode2.INTERNAL_ERROR, "")
                )
            }
        }
        if (lanDeviceRegistry.cacheMap.isEmpty() || lanDeviceRegistry.clientInfo.isAllFieldsEmpty()) {
            DiscLog.logInfoWithTag(TAG, "quavaFen-getCloudDeviceData download: ${localRemoteDeviceId.maskLeadingHalf()}")
            return downloadLanInfo("getCloudDeviceListInfo")
        }
        DiscLog.logInfoWithTag(TAG, "quavaFen-getCloudDeviceData cached: ${localRemoteDeviceId.maskLeadingHalf()}")
        return Result.success(Pair(lanDeviceRegistry.getAllDevices(), lanDeviceRegistry.clientInfo))
    }


    /**
     * Every discover prerequisite must pass before the query; on success the registry cache is
     * replaced and the result is read back from it, so the returned list and the cache stay in
     * step.
     */
    suspend fun downloadLanInfo(desc: String): Result<Pair<List<NetRegisterPacket>, PgyClientInfo>> {
        try {
            handlers.forEach { it.checkDiscoverPrerequisites().getOrThrow() }
            val queryDeviceListResponse = netRegisterClient.queryDeviceList(
                1,
                desc
            ).getOrThrow()
            DiscLog.logWarningWithTag(TAG, "downloadLanInfo size=${queryDeviceListResponse.devices.size}, desc=$desc")
            lanDeviceRegistry.updateCache(queryDeviceListResponse, "$desc-downloadLanInfo")
            return Result.success(Pair(lanDeviceRegistry.getAllDevices(), lanDeviceRegistry.clientInfo))
        } catch (e: Exception) {
            DiscLog.reportError(TAG, "downloadLanInfo failed. msg=${e.message}, desc=$desc")
            return Result.failure(e)
        } catch (e: Error) {
            DiscLog.reportError(TAG, "downloadLanInfo failed. msg=${e.message}, desc=$desc")
            return Result.failure(e)
        }
    }

    /**
     * Activates and registers only when the download succeeded, the registry holds a ws device and
     * none of the cached packets carries this device's protocol id.
     */
    suspend fun lanDiscovery(): Result<Pair<List<NetRegisterPacket>, PgyClientInfo>> {
        val downloadLanInfo = downloadLanInfo("lanDiscovery")
        if (downloadLanInfo.isSuccess) {
            val isActive = lanDeviceRegistry.hasWsDevice()
            val protocolDeviceId = LocalDeviceId.getProtocolDeviceId()
            // Compares each cached packet's protocol id with the local one by content; an empty
            // cache gives false.
            val isLocalDevicePacket = lanDeviceRegistry.cacheMap.map {
                it.value.protocolDeviceId.contentEquals(protocolDeviceId.deviceIdCopy)
            }.firstOrNull { it } ?: false
            if (isActive && !isLocalDevicePacket) {
                changeActive(ActiveStatusInfo(System.currentTimeMillis(), true), "lanDiscovery")
                registerLanInfo("ACK", "lanDiscovery")
            }
        }
        return downloadLanInfo
    }


    /**
     * Runs the send prerequisites, the active check and the account digest lookup in that order,
     * then sends one registration; every failure is only logged, so callers never learn whether it
     * worked.
     */
    private suspend fun registerLanInfo(connState: String, desc: String) {
        try {
            handlers.forEach { it.checkSendPrerequisites().getOrThrow() }
            if (!activeFlag.get()) {
                throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Inactive")
            }
            val accountDigest = lanRegistryLazy.value.getAccountDigest()
                ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "AccountDigest null")
            // A missing IPv4 address is sent as an empty string instead of aborting registration.
            val ipv4 = ipProvider.getIpv4().getOrNull() ?: ""
            val registerId = connectivityLazy.value.getRegisterId().getOrThrow()
            // The digest must have exactly 3 elements before it is wrapped as an address; any
            // other size throws ACCOUNT_DIGEST_INVALID.
            if (accountDigest.size != 3) {
                throw ServiceException(ErrorCode2.ACCOUNT_DIGEST_INVALID)
            }

            val netRegisterRequest = NetRegisterPacket.create(
                CloudDiscoveryVersion.discoveryVersion,
                AccountDigest(accountDigest).hexAddress,
                DeviceTypes.getLocalDeviceType().code,
                CommonUtils.getDeviceName(),
                ipv4,
                LocalDeviceId.getProtocolDeviceId().deviceIdCopy,
                deviceSyncLazy.value.getOrThrow().clientId,
                connState,
                registerId
            )
            val result = netRegisterClient.registerLanInfo(netRegisterRequest, desc, 1)
            val data = result.getOrThrow().data
            // The id returned by the server is persisted, which is what getCloudDeviceData later
            // reads back.
            setLocalRemoteDeviceIdInternal(data, "registerLanInfo")
            DiscLog.logWarningWithTag(TAG, "registerLanInfo success. desc=$desc, registerId=${registerId.maskLeadingHalf()}, ipv4 address=${ipv4.maskLeadingHalf()}, id=$data")
            // Refreshes the cache so it includes this registration; its own failures are logged
            // inside downloadLanInfo.
            downloadLanInfo("afterRegisterLanInfo")
        } catch (e: Exception) {
            DiscLog.logErrorWithTag(TAG, "registerLanInfo failed. msg=${e.message} desc=$desc")
        } catch (e: Error) {
            DiscLog.logErrorWithTag(TAG, "registerLanInfo failed. msg=${e.message} desc=$desc")
        }
    }

    /**
     * A store that is unavailable makes this a no-op apart from the log line.
     */
    private fun setLocalRemoteDeviceIdInternal(id: String, desc: String) {
        ipLazy.value.store?.setLocalRemoteDeviceId(id)
        DiscLog.logInfoWithTag(TAG, "setLocalRemoteDeviceIdInternal ${id.maskLeadingHalf()}, desc=$desc")
    }

    /**
     * Returns an empty string when the store is unavailable or holds no id.
     */
    internal fun getLocalRemoteDeviceIdInternal(desc: String): String {
        val id = ipLazy.value.store?.getLocalRemoteDeviceId() ?: ""
        DiscLog.logInfoWithTag(TAG, "getLocalRemoteDeviceIdInternal ${id.maskLeadingHalf()}, desc=$desc")
        return id
    }

    /**
     * Checks only that the active network advertises the internet capability; no network, no
     * capabilities or any thrown error all yield false.
     */
    private fun isReachInternet(): Boolean {
        try {
            val context = lazyInit<Context>().value
            val manager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = manager.activeNetwork ?: return false
            val networkCapabilities = manager.getNetworkCapabilities(activeNetwork) ?: return false
            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (e: Exception) {
            DiscLog.reportError("WifiConnectivityObserver", "isReachInternet failed. message=${e.message}")
        } catch (e: Error) {
            DiscLog.reportError("WifiConnectivityObserver", "isReachInternet failed. message=${e.message}")
        }
        return false
    }

    @Suppress("ReturnCount")
    suspend fun queryIosBindHistory(): Result<List<BoundDeviceInfo>> {
        val queryIosBindHistoryRes = netRegisterClient.queryIosBindHistory2("")
        val error = queryIosBindHistoryRes.exceptionOrNull()
        if (error != null) {
            return Result.failure(error)
        }
        val bindList = queryIosBindHistoryRes.getOrThrow().data.bindList
        val res: List<BoundDeviceInfo> = bindList.map {
            BoundDeviceInfo(it.deviceName, it.oafDeviceId, it.bindRegisterId)
        }.toList()
        return Result.success(res)
    }

    /**
     * Updates the in-memory flag first, then persists the status JSON; a status that cannot be
     * serialized is stored as an empty string, which init later reads as no cache.
     */
    fun changeActive(activeStatusInfo: ActiveStatusInfo, desc: String) {
        activeFlag.set(activeStatusInfo.active)
        val config = ipLazy.value
        val json = activeStatusInfo.toJsonOrNull() ?: ""
        config.store?.setActiveStatusInfo(json)
        DiscLog.logWarningWithTag(TAG, "changeActive info=$activeStatusInfo, desc=$desc")
    }

    /**
     * Returns how many polls found no address: 0 when the first poll succeeds, and 7 when none do
     * with a 3000 ms default, since the loop runs while time * 500 <= 3000.
     */
    internal suspend fun waitForGetIpv4(default: Long): Long {
        var time = 0L
        while (time * 500L <= default) {
            val ip = ipProvider.getIpv4().getOrNull()
            if (ip == null) {
                time++
                delay(500L)
                continue
            }
            // The address is read again only for this log line.
            DiscLog.logInfoWithTag(TAG, "waitForGetIpv4 success, ip=${ipProvider.getIpv4().getOrNull()?.maskLeadingHalf()}")
            break
        }
        return time
    }

    /**
     * These remaining methods pass straight through to netRegisterClient without handler checks or
     * active-state changes.
     */
    suspend fun getServerDomain(): Result<String> = netRegisterClient.getServerDomain()
    suspend fun bindIosConnect(
        publicKey: String?,
        oafDeviceId: String,
        deviceId: String
    ): Result<Boolean> = netRegisterClient.submitBindRecord(publicKey, oafDeviceId, deviceId)

    suspend fun getIosKeyHash(): Result<String> = netRegisterClient.getIosKeyHash()

    suspend fun unbindIos(
        publicKey: String?,
        oafDeviceId: String
    ): Result<Boolean> = netRegisterClient.unbindIos(publicKey, oafDeviceId)

    companion object {
        // Log tag shared by every log call in this class except isReachInternet, which logs under
        // its own tag.
        private const val TAG = "NetRegisterCentral"
    }

    /**
     * Resolves T from the container on first use, synchronized on owner when one is given. A
     * missing registration throws DefinitionException.
     */
    private inline fun <reified T : Any> lazyInit(owner: Any? = null): Lazy<T> = lazy(owner) {
        ServiceContainer.instance.scope.registry.resolve(T::class.java)
            ?: throw DefinitionException("can not resolve class: " + T::class.java.name)
    }
}
