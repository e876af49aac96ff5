/*
 * Drives one NFC pairing and the share that follows it. startPair seeds a fresh NfcPairCache,
 * picks the NFC action and builds an NfcPairOption that wires handler objects and
 * pairState-reading lambdas into the contract. It then runs the contract on scope. On success it
 * packs the cache into an ActionResult, passes it to onComplete and releases the seedling service.
 * The share callbacks meet that flow through one-shot CompletableDeferreds: resumeChannel,
 * shareStateChannel and resumeChannelHolder. Each keeps only its first completion; a later
 * complete returns false and changes nothing.
 */
package nfc.pair

import android.content.Context
import android.content.IntentFilter
import kotlinx.coroutines.SupervisorJob
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import app.device5.CancelReason
import nfc.listeners.NfcSeedlingCardOptions
import nfc.listeners.NfcSeedlingService
import connectivity.ConnectionChecker
import interconnect.nfc.datasync.PairOption as NfcPairOption
import app.nfc.error.ShareResumeException
import nfc.strategy.ActionHolder
import nfc.strategy.ActionResult
import nfc.strategy.ActionType
import nfc.strategy.OuterStrategyData
import nfc.strategy.PairEvent
import nfc.strategy.PairRole
import nfc.strategy.NfcEventSender
import app.proto.PantaUtils
import app.nfc.scene.CardScene
import app.nfc.card.CardController
import app.dialog3.NfcUtil
import nfc.share.NfcShareCache
import interconnect.nfc.pair.ShareCallback
import share.data.ShareDataInfo
import app.share.ShareOperationEntity
import nfc.statistics.NfcStatisticsCounters
import com.oplus.interconnect.nfc.receiver.WlanStateReceiver
import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.share.sdk.InternalRejectShareParams
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp
import com.oplus.pantaconnect.sdk.internal.scpCompat.RawConnectionOptions
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * onComplete receives the result of a successful contract run, and onEvent receives the PairEvent
 * built in startSession.
 */
class NfcPair(val onComplete: (ActionResult) -> Unit, val onEvent: (PairEvent) -> Unit,
    val shouldForward: (OuterStrategyData) -> Boolean) : ShareOperationCallback, ShareCallback {

    /**
     * Resolved on first use, which is the relay query in startPair; it throws DefinitionException
     * if no Context is registered.
     */
    private val contextLazy: Lazy<Context> = lazy {
        ServiceContainer.registry.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    internal val logger = TaggedLogger("NFC-PAIR", "NfcPair")

    /**
     * Released only at the end of a successful contract run in startPair.
     */
    internal val mutex = NfcSeedlingService.getInstance()

    /**
     * Runs the contract; cancelShare reads its contractRunning flag and cancelHandler.
     */
    private val repository = NfcPairContractProxy(ConnectionChecker())

    /**
     * The SupervisorJob keeps one failing child from cancelling its siblings. PairExceptionHandler
     * receives uncaught failures, including a failed contract rethrown by getOrThrow.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + PairExceptionHandler(this))

    private val wlanReceiver = WlanStateReceiver()

    /**
     * Completed either with a failure for a receiver in startSession or with the shared records in
     * onSharedData, whichever comes first. It is handed to onComplete inside the ActionResult.
     */
    internal val resumeChannel = CompletableDeferred<Result<ShareDataInfo>>()

    private val wlanCallback = WifiStateReceiver(this)

    private val relayListener = DisconnectStateHandler(this)

    private val mediaListener = PairRequestInvoker(this)

    private val connectListener = PairEventConfirmHandler(this)

    private val cancelListener = PairAccessoryGetter(this)

    private val resultListener = SessionTokenProvider(this)

    private val sessionJobHandler = SharedDataReadyJob(this)

    private val readyListener = SessionResultGetter(this)

    private val shareListener = PairVersionHandler(this)

    private val dataListener = ConnectionStateHandler(this)

    private val errorListener = SharedDataSupplier(this)

    private val stateListener = SessionKeyProvider(this)

    private val transferListener = RemoteDeviceIdSetter(this)

    private val closeListener = PairCardGetter(this)

    private val pauseListener = KscPacketHandler(this)

    private val resumeListener = ConnectedAccessoryUpdater(this)

    /**
     * Adapts transferRealNfcEvent to the suspend function type that NfcPairOption expects.
     */
    private val contractListener: suspend (ActionHolder) -> ActionHolder = { transferRealNfcEvent(it) }

    private val rejectListener = GetSharedStateDataGetter(this)

    private val acceptListener = DataEventHandler(this)

    private val progressListener = CancelReasonHandler(this)

    private val phoneListener = BooleanFlagHandler(this)

    private val seekerListener = PairFlagGetter(this)

    private val stepListener = ContractStepHandler(this)

    /**
     * Completed in startPair with the option's transmitter, possibly null; share() waits on it
     * before sending anything.
     */
    private val resumeChannelHolder = CompletableDeferred<CompatSharedDataTransmitter?>()

    /**
     * startPair replaces the whole cache. Volatile makes the new reference visible to coroutines
     * on IO threads, and the option's lambdas read it at call time rather than capturing one
     * instance.
     */
    @Volatile
    internal var pairState = NfcPairCache()

    /** The option of the pair startPair last began; the listeners handed to the contract read it. */
    internal lateinit var startOption: NfcStartContractOption

    internal val shareSession = CardController(CardScene.PAIR)

    /**
     * Completed with true by share() and passed to the contract as shareStartDeferred.
     */
    internal val shareStateChannel = CompletableDeferred<Boolean>()

    private var responseWrapper: ResponseWrapper? = null

    internal var shareRequest: ShareOperationEntity? = null

    private val reconnectListener = SenderGestureHandler(this)

    private val finishListener = ReceiverResponseHandler(this)

    /**
     * Falls back to UNSPECIFIED and EMPTY_ACTION when the cache has no peer or no paired event
     * yet.
     */
    fun buildSessionInfo(): NfcSeedlingCardOptions {
        return NfcSeedlingCardOptions(
            deviceType = pairState.disc?.deviceType ?: DeviceType2.UNSPECIFIED,
            role = pairState.nfcEventRole,
            event = pairState.pairedNfcEvent ?: ActionHolder(ActionType.EMPTY_ACTION),
            deviceName = pairState.remoteDeviceName
        )
    }

    fun startSession(action: ActionHolder, role: NfcEventSender) {
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        wlanReceiver.listeners.add(wlanCallback)
        // The compareAndSet keeps the broadcast receiver from being registered twice when
        // startSession runs more than once.
        if (wlanReceiver.registered.compareAndSet(false, true)) {
            ServiceLogger.logInfo("WlanStateReceiver", "registerReceiver")
            val context: Context by lazy {
                ServiceContainer.registry.definitions.resolve(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }
            context.registerReceiver(wlanReceiver.wlanBroadcastReceiver, filter)
        }
        pairState.connection?.setConnectionListener(relayListener)
        // Only the sender attaches its NFC data to the event; a receiver sends null.
        val eventInfo = if (role == NfcEventSender.SENDER) {
            pairState.nfcData
        } else {
            null
        }
        // Fails the resume deferred up front, so a receiver awaiting resume data gets a failure
        // instead of waiting; a later onSharedData then has no effect.
        if (role == NfcEventSender.RECEIVER) {
            logger.warn("local is receiver, clear resume data def")
            resumeChannel.complete(Result.failure(ShareResumeException(3, 1, null)))
        }
        onEvent.invoke(PairEvent(pairState.metisRelay, action, role, eventInfo))
        pairState.animTask?.start()
    }

    override fun onResponse(wrapper: ResponseWrapper) {
        logger.warn("call registerShareOperationCallback in nfc pair")
        responseWrapper = wrapper
    }

    override fun onSharedData(data: SharedData) {
        logger.warn("resumeShare : ${data.isReShare}")
        // Starts from the cached volatile session, or from an empty ShareDataInfo if none is
        // cached, and replaces its records with the incoming ones.
        val info = (NfcShareCache.volatileSession ?: ShareDataInfo()).withRecords(data.records)
        resumeChannel.complete(Result.success(info))
    }

    override fun share(request: ShareOperationEntity) {
        logger.warn("call share in nfc pair")
        shareRequest = request
        // Signals the contract that a share request exists before the request is forwarded.
        shareStateChannel.complete(true)
        scope.launch {
            // Suspends until startPair supplies the transmitter; if it is null, the request is
            // only logged and never sent.
            val transmitter = resumeChannelHolder.await()
            logger.warn("waiting transmitter finish: $transmitter")
            transmitter?.sendSharedData(request)
        }
    }

    override fun onReject(params: InternalRejectShareParams) {
        logger.warn("call reject in nfc pair, ${params.reason}")
        // Only the reason "user_reject" maps to ACTIVE_REJECT; any other reason, including an
        // empty one, becomes USER_CANCEL.
        cancelShare(
            if (params.reason == "user_reject") {
                CancelReason.ACTIVE_REJECT
            } else {
                CancelReason.USER_CANCEL
            }
        )
    }

    fun cancelShare(reason: CancelReason) {
        logger.debug("cancel nfc share, reason: $reason")
        scope.launch {
            val proxy = repository
            proxy.logger.warn("cancel pair reason: $reason")
            // A cancel that arrives while no contract is running is logged and dropped.
            if (proxy.contractRunning.get()) {
                proxy.cancelHandler?.cancelPair(reason)
            }
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    internal fun startPair(state: NfcStartContractOption) {
        logger.warn("start nfc pair")
        // Set before the contract starts, so the listeners that read startOption find it
        // initialised.
        startOption = state
        pairState = NfcPairCache(
            connection = state.connection,
            nfcData = state.nfcData,
            animTask = state.animTask
        )
        val peerInfo = state.device
        val role = state.nfcPairRole
        // An event carried in nfcData wins. Otherwise relay disabled gives EMPTY_ACTION, enabled
        // with no relay app gives SCREEN_CAST, relayType 1 or 3 gives DATA_RELAY, 2 gives
        // SCREEN_RELAY, and anything else is logged and gives SCREEN_CAST. For example, relayType
        // 3 stores the relay info and picks DATA_RELAY.
        val action = state.nfcData?.compatEvent ?: run {
            logger.info("getDefaultNfcEvent")
            if (!NfcUtil.isRelayEnabled()) {
                ActionHolder(ActionType.EMPTY_ACTION)
            } else {
                val relayInfo = PantaUtils.queryAppRelay(contextLazy.value)
                if (relayInfo == null) {
                    ActionHolder(ActionType.SCREEN_CAST)
                } else {
                    // Stored before the type check, so getMetisRelay and later PairEvents see the
                    // relay info even when the type is unknown.
                    pairState.metisRelay = relayInfo
                    when (relayInfo.relayType) {
                        1, 3 -> ActionHolder(ActionType.DATA_RELAY)
                        2 -> ActionHolder(ActionType.SCREEN_RELAY)
                        else -> {
                            logger.error("unknown relay type: " + relayInfo.relayType, null)
                            ActionHolder(ActionType.SCREEN_CAST)
                        }
                    }
                }
            }
        }
        // The inline lambdas read pairState at each call, so they reflect whatever the listeners
        // have written into the cache during the contract.
        val option = NfcPairOption(
            pairRole = role,
            nfcEvent = action,
            transferRealNfcEvent = contractListener,
            connection = state.connection,
            disc = peerInfo,
            internalNfcEventRole = cancelListener,
            nfcExcludeEvent = state.localNfcExcludeEventList,
            getMetisRelay = { pairState.metisRelay },
            setVersion = shareListener,
            getVersion = { pairState.version },
            onDataSyncResult = connectListener,
            onRemoteUserConfirm = finishListener,
            accountEqualResult = { pairState.accountEqualResult },
            getRemoteDeviceId = stateListener,
            setRemoteDeviceId = transferListener,
            getPairedInternalNfcEvent = { pairState.pairedNfcEvent ?: ActionHolder(ActionType.EMPTY_ACTION) },
            setKscPacket = pauseListener,
            getKscPacket = closeListener,
            setNfcAccessory = resumeListener,
            onShareCancel = stepListener,
            setIsPhoneConnection = phoneListener,
            getIsPhoneConnection = seekerListener,
            fetchAppStrategyResult = mediaListener,
            cancelPair = progressListener,
            animTask = state.animTask,
            sharedDataReady = { sessionJobHandler() },
            localSharedData = readyListener,
            shareStartDeferred = shareStateChannel,
            nfcCardViewManager = shareSession,
            onSenderConfirmResult = reconnectListener,
            onReceiverConfirmResult = { logger.warn("onReceiverConfirmResult: $it") }
        )
        // Marks a phone peer before the contract launches, so getIsPhoneConnection already reports
        // it.
        if (peerInfo.deviceType == DeviceType2.PHONE) {
            logger.warn("set is phone connection")
            phoneListener.invoke(true)
        }
        scope.launch {
            // A failed result is rethrown here and reaches PairExceptionHandler; everything after
            // this line runs only on success.
            val result = repository.startContract(option, scope).getOrThrow()
            logger.warn("NFC pair success,result=$result")
            // Takes a single cache snapshot, so every ActionResult field comes from the same
            // NfcPairCache.
            val cache = pairState
            val cacheAction = cache.pairedNfcEvent
            NfcStatisticsCounters.getInstance().pairSuccessCount++
            unregisterWlanReceiver()
            // Cancels every child of the scope, including the shared-data waiter and any pending
            // share() sender. It also marks this coroutine as cancelled, so the steps after it
            // proceed only up to the next suspension point.
            scope.coroutineContext.cancelChildren()
            cache.connection?.close()
            val sharedDataDeferred = cache.sharedData
            // Shared data is included only if the transmitter already delivered it; otherwise the
            // result carries null.
            val data = if (sharedDataDeferred.isCompleted) {
                sharedDataDeferred.getCompleted()
            } else {
                null
            }

            val actionResult = ActionResult(
                true,
                cacheAction,
                cache.nfcEventRole,
                cache.remoteDeviceId,
                cache.metisRelay,
                cache.accountEqualResult,
                null,
                cache.nfcData?.nfcEventResponse,
                data,
                null,
                resumeChannel,
                shareRequest
            )
            onComplete(actionResult)
            mutex.release()
        }
        // Completing the holder releases any share() coroutine already waiting for the
        // transmitter.
        resumeChannelHolder.complete(state.compatSharedDataTransmitter)
        val transmitter = state.compatSharedDataTransmitter
        if (transmitter != null) {
            val transmitterLogger = transmitter.logger
            transmitterLogger.warn("process")
            // Only the seeker opens the raw SPP connection to transmitter.deviceName, with a 3000 ms
            // timeout.
            if (transmitter.role == PairRole.SEEKER) {
                transmitterLogger.warn("requestRawConnection")
                val scp = CompatScp.create()
                val future = scp.requestRawConnection(
                    RawConnectionOptions(transmitter.deviceName, DeviceType.PHONE, ConnectionType.SPP, timeout = 3000L)
                )
                val onConnected = RawConnectionCallback(transmitter)
                // The exceptionally stage logs the failure and returns null, so a failed raw
                // connection ends the future quietly.
                future.thenAccept(RawConnectionConsumer(0, onConnected))
                    .exceptionally { transmitter.logger.error("requestRawConnection exceptionally: $it", it); null }
            }
            // Copies the transmitter's shared data into the current cache. The success path reads
            // it only if this finished first.
            scope.launch {
                val sharedData = transmitter.sharedDataChannel
                transmitter.logger.warn("receive waiting: $sharedData")
                val data = sharedData.await()
                pairState.sharedData.complete(data)
                logger.warn("receive shared data finish")
            }
        }
    }

    /**
     * The receiver is unregistered only after the last listener is gone and it is still marked
     * registered, so repeated calls do nothing.
     */
    fun unregisterWlanReceiver() {
        val callbacks = wlanReceiver.listeners
        callbacks.remove(wlanCallback)
        if (callbacks.isEmpty() && wlanReceiver.registered.compareAndSet(true, false)) {
            ServiceLogger.logInfo("WlanStateReceiver", "unRegisterReceiver")
            val context: Context by lazy {
                ServiceContainer.registry.definitions.resolve(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }
            context.unregisterReceiver(wlanReceiver.wlanBroadcastReceiver)
        }
    }
}
