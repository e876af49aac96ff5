/*
 * Sets up a cloud-relayed link between two devices. It signals the peer over a websocket, joins a
 * pgy SD-WAN network group, creates a tun interface for this device's virtual IP and finds the
 * peer's virtual IP. On the opening side, openConnection logs in, launches requestSync to send a
 * type-1 websocket message, and waits until handleMemberUpdate completes openDeferred with the
 * peer's IP. On the accepting side, acceptConnection checks the incoming type-1 packet, logs in,
 * waits on acceptDeferred, sends a type-2 reply, and then waits on scpConnectDeferred. PgyCallback
 * events feed back into the shared fields, and a non-null openDeferred or acceptDeferred marks an
 * attempt as live. release fails any pending waits, disconnects, clears login state and closes the
 * tun descriptor.
 */
package com.oplus.peldato.connector.fusion.cloud

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.OplusWifiManager
import android.os.ParcelFileDescriptor
import app.contract.CloudDeviceItem
import app.contract.PgyClientInfo
import app.hex.hexToBytes
import app.hex.maskIdentifier
import app.hex.toHex
import com.google.gson.Gson
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.connection.RequestPaketBody
import com.oplus.peldato.pgy.IPgySdWanNetworkCallbackListener
import com.oplus.peldato.pgy.model.PgySdWanClientGroup
import com.oplus.peldato.pgy.model.PgySdWanClientMember
import com.oplus.peldato.pgy.model.PgySdWanClientSession
import common.isInvalid
import connection.scp.DeviceInfo2
import discovery.usecase.ExtensionDiscovery
import errors.ConnectionException
import di.definition.DefinitionException as ResolveException
import java.io.FileDescriptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.di3.ServiceContainer as ServiceLocator
import logging.LogUtil as CompatLog
import logging.LogUtil
import app.logging2.TaggedLogger
import connection.ConnectionStatus as ConnectAction
import errors.GenericException as PairException
import app.cloud2.ErrorCodes
import connection.connector.ConnectorOptions as OpenConnectionRequest
import quavafen.PgyLoginStats
import quavafen.startRecordPgyEvent
import app.hex.truncateToUtf8Bytes
import net.jalvovia.QuavaFenListener

/**
 * As a single object it can track at most one open attempt and one accept attempt at a time,
 * through openDeferred and acceptDeferred, and every caller shares the same login state.
 */
object QuavaFenPgyClient {
    private val logger = TaggedLogger("quavafen", "QuavaFenPgyClient")
    /**
     * Runs the fire-and-forget work: requestSync, asynchronous release, login retries and the
     * member lookup in handleMemberUpdate.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * A single websocket client serves both the opening side (requestSync) and the accepting side
     * (handleConnectRequest).
     */
    private val wsClient = CloudWebSocket()

    // completed when the peer answers the connect request over the websocket
    private var wsResponseDeferred: CompletableDeferred<Result<Unit>> = CompletableDeferred()

    /**
     * Set by PgyCallback.onLogin and cleared by setLoginState(false); login replays it when
     * pgyLoggedIn is already true.
     */
    var pgySession: PgySdWanClientSession? = null
    /**
     * Non-null means login skips the SDK init and login steps entirely; setLoginState(false)
     * clears it so the next login fetches an instance again.
     */
    var pgyConnection: PgyConnection? = null
    /**
     * Full member list from the latest onMemberUpdate, replaced wholesale each time; login replays
     * it on a duplicate call.
     */
    private val pgyMembers = ArrayList<PgySdWanClientMember>()
    /**
     * Becomes true only after open or accept has obtained the peer's virtual IP. While it is true,
     * acceptConnection rejects new requests and login reuses the cached session and members.
     */
    private var pgyLoggedIn = false

    //最后一次创建的tun网卡
    private var tunFd: ParcelFileDescriptor? = null

    /**
     * Non-null only while openConnection is waiting. handleMemberUpdate completes it with the peer
     * IP, or release completes it with a failure; the finally block in openConnection resets it.
     */
    private var openDeferred: CompletableDeferred<Result<String?>>? = null

    /**
     * Accept-side counterpart of openDeferred, with the same lifecycle inside acceptConnection.
     */
    private var acceptDeferred: CompletableDeferred<Result<String?>>? = null

    // completed once the scp tcp connection of the accepting side is up
    var scpConnectDeferred: CompletableDeferred<Result<Unit>> = CompletableDeferred()

    /**
     * Reset to 0 by each open or accept, and incremented only when login actually starts an SDK
     * login. For example: first login makes it 1, retries make it 2 and then 3, and the next
     * retryable error finds it at 3 and releases instead.
     */
    private var retryCount = 0

    /**
     * The packet of the latest open or accept. handleMemberUpdate reads the peer id from it, and
     * onLoginError uses it to retry login.
     */
    private var connectOptions: FusionConnectRequestPacket? = null

    /**
     * A single listener instance, registered with the SDK before every connectNetworkGroup.
     */
    private val pgyCallback = PgyCallback()

    /**
     * Resolved on first use, which happens inside handleLogin's try block. A missing Context
     * therefore throws ResolveException there, is caught, and triggers release.
     */
    private val wifiManager by lazy {
        val context: Context by lazy {
            ServiceLocator.container.registry.find(Context::class.java) as Context?
                ?: throw ResolveException("can not resolve class: ".plus(Context::class.java.name))
        }
        OplusWifiManager(context)
    }

    /**
     * Resolved lazily; throws ResolveException on first use if the container has no
     * ExtensionDiscovery.
     */
    private val extensionDiscovery by lazy {
        ServiceLocator.container.registry.find(ExtensionDiscovery::class.java) as ExtensionDiscovery?
            ?: throw ResolveException("can not resolve class: ".plus(ExtensionDiscovery::class.java.name))
    }

    /**
     * Resolved lazily; it is first touched when open or accept reports its state, and throws
     * ResolveException if it is not registered.
     */
    private val connectionManager by lazy {
        ServiceLocator.container.registry.find(ConnectionCoordinator::class.java) as ConnectionCoordinator?
            ?: throw ResolveException("can not resolve class: ".plus(ConnectionCoordinator::class.java.name))
    }

    /**
     * Value of the first byte of the hex-encoded type field. The accepting side sends it once its
     * login has the peer IP, and CloudWsListener completes wsResponseDeferred when it arrives.
     */
    private const val WS_ACCEPT_ACTION = 2;
    /**
     * The opening side sends this; acceptConnection rejects any packet whose first type byte
     * differs.
     */
    private const val WS_OPEN_ACTION = 1;

    /**
     * Validates the packet, opens the websocket and waits for the peer's accept reply. A failure
     * while waiting is thrown, as the completed exception or a PairException, instead of being
     * returned as a failure Result.
     */
    suspend fun requestSync(packet: FusionConnectRequestPacket?): Result<Unit> {
        logger.info("requestSync, request:$packet")
        // A null packet or an empty client or remote id fails before any network work.
        if (packet == null || packet.ownDeviceClientId.isEmpty() || packet.ownRemoteDeviceId.isEmpty()) {
            logger.error("connect param illegal:$packet", null)
            return Result.failure(ConnectionException("connect param illegal:$packet"))
        }
        val wsResult = createWebSocket(packet)
        if (wsResult.isFailure) {
            return wsResult
        }

        val ownRemote = packet.ownRemoteDeviceId
        // May be null; doRequestConnect then addresses the message to an empty string.
        val peerRemote = packet.peerRemoteDeviceId
        doRequestConnect(ownRemote, peerRemote)
        return Result.success(Unit)
    }

    /**
     * Any open failure is mapped to one generic ConnectionException, and the original cause is not
     * carried over.
     */
    private suspend fun createWebSocket(packet: FusionConnectRequestPacket): Result<Unit> {
        val result = wsClient.openWebSocket(packet.ownDeviceClientId, packet.ownRemoteDeviceId, CloudWsListener())
        if (result.isFailure) {
            return Result.failure(ConnectionException("cloud Connect failed: ws open failed."))
        }
        return Result.success(Unit)
    }

    /**
     * Accept side: opens the websocket with the same packet. The open result is discarded, so this
     * always reports success.
     */
    private suspend fun handleConnectRequest(packet: FusionConnectRequestPacket): Result<Unit> {
        createWebSocket(packet)
        return Result.success(Unit)
    }

    /**
     * Installs a fresh deferred before sending, so the reply to this request completes this
     * instance rather than an older one that may already be completed.
     */
    private suspend fun doRequestConnect(ownRemoteDeviceId: String, peerRemoteDeviceId: String?) {
        val deferred = CompletableDeferred<Result<Unit>>()
        wsResponseDeferred = deferred
        // The payload is the single byte WS_OPEN_ACTION, hex-encoded.
        wsClient.sendMessage(ownRemoteDeviceId, peerRemoteDeviceId.orEmpty(), byteArrayOf(WS_OPEN_ACTION.toByte()).toHex())
        try {
            // Waits up to 10 s for CloudWsListener to see a type-2 reply; a timeout becomes
            // PairException(1010).
            withTimeout(10000L) {
                val result = deferred.await()
                if (result.isFailure) {
                    // A failure Result is rethrown, with PairException(-1) as the fallback when it
                    // carries no exception.
                    throw result.exceptionOrNull() ?: PairException(-1, "unknown pair error!")
                }
                result.getOrThrow()
            }
        } catch (e: TimeoutCancellationException) {
            CompatLog.warn("PTC.CONN.PairContract", "timeout: wait to get. $e")
            throw PairException(1010, "waitToGet exception: $e")
        }
    }

    /**
     * Starts an SDK login and returns right away; the outcome arrives later through PgyCallback
     * (onLogin, onMemberUpdate or onLoginError). Success here only means the request was issued,
     * skipped, or replayed from cache.
     */
    fun login(
        options: FusionConnectRequestPacket,
        accountId: String?,
        passPsw: String?,
        reason: String
    ): Result<Unit> {
        // If the state claims logged in but the cached session or members are missing, it is reset
        // so a real login runs below.
        if (pgyLoggedIn) {
            if (pgySession == null || pgyMembers.isEmpty()) {
                setLoginState("static member is wrong, reset the state. session:$pgySession, member: $pgyMembers", false)
            }
        }

        // Replays the cached session and members so the current open or accept deferred can
        // complete without a new SDK login; handleLogin recreates the tun descriptor.
        if (pgyLoggedIn) {
            LogUtil.info("QuavaFenPgyClient", "duplicate login, reuse the param, session:$pgySession, member: $pgyMembers")
            handleLogin(pgySession)
            handleMemberUpdate(pgyMembers)
            return Result.success(Unit)
        }

        if (pgyConnection == null) {
            val connection = PgyConnection.getInstance()
            pgyConnection = connection
            val pgyClientInfo = options.pgyClientInfo
            if (pgyClientInfo == null) {
                LogUtil.warn("QuavaFenPgyClient", "pgystate: pgyClientInfo is empty, ignore login.")
                return Result.failure(ConnectionException("pgystate: pgyClientInfo not found. quavaFen Failed."))
            }
            // Counts only attempts that reach the SDK, which is what the retry limit in
            // onLoginError checks.
            retryCount++
            //初始化
            val isSupportPgy = PgyConnection.SupportChecker.isSupportPgy()
            connection.sdWanManager.run {
                connection.logger.apply {
                    if (!isSupportPgy) {
                        warnWithThrowable("pgy disable, init ignore.", null)
                    } else {
                        // The static supportChecked flag makes the SDK config initialise once per
                        // process, even across releases.
                        if (PgyConnection.supportChecked) {
                            info("initPgy duplicate, ignore")
                        } else {
                            PgyConnection.supportChecked = true
                            val appId = pgyClientInfo.clientAppId
                            val appKey = pgyClientInfo.clientAppSecret
                            // The secret is masked before logging.
                            debug("initPgy, appId:$appId, appKey:${appKey.maskIdentifier()}")
                            connection.sdWanManager.initSdkConfig(appId, appKey)
                        }
                    }
                }
            }

            LogUtil.info("QuavaFenPgyClient", "pgystate: login start, reason: $reason, count:$retryCount")

            //登录
            connection.sdWanManager.run {
                connection.logger.apply {
                    // Support is checked again before logging in; when it is false, no callback is
                    // set and no group connect is attempted.
                    if (!PgyConnection.SupportChecker.isSupportPgy()) {
                        warnWithThrowable("pgy disable, login ignore.", null)
                    } else {
                        val hosts: String = pgyClientInfo.clientBaseUrl
                        debug("loginPgy, host:$hosts, account:$accountId, pass:${passPsw.maskIdentifier()}")
                        // The callback is registered before connecting so events from this attempt
                        // reach PgyCallback.
                        setCloudSdkCallback(pgyCallback)
                        // Null account or password are sent as empty strings.
                        connectNetworkGroup(hosts, accountId.orEmpty(), passPsw.orEmpty())
                    }
                }
            }
            // Event recording runs on the stats object's own scope, independent of this object's
            // scope.
            PgyLoginStats.scope.launch {
                startRecordPgyEvent()
            }
        } else {
            LogUtil.warn("QuavaFenPgyClient", "pgystate: pygConnection is not null ignore login")
        }
        return Result.success(Unit)
    }

    /**
     * Returns the peer's virtual IP once the pgy login is done, the peer member is online, the
     * type-2 reply is sent and scpConnectDeferred is completed. Any exception after validation
     * triggers release, and the method returns that exception as a failure.
     */
    suspend fun acceptConnection(packet: FusionConnectRequestPacket): Result<String> {
        if (pgyLoggedIn) {
            LogUtil.error("QuavaFenPgyClient", "openConnection error! duplicate connect: $packet")
            return Result.failure(ConnectionException("openConnection error! duplicate connect."))
        }
        if (acceptDeferred != null) {
            LogUtil.warn("QuavaFenPgyClient", "connect conflict, a connection exists, ignore the request, last: $connectOptions, new: $packet")
            return Result.failure(ConnectionException("connect conflict, a connection exists, ignore the request"))
        }
        // ACCEPTED is reported before the type and device checks, so it is also reported for
        // requests that are then rejected.
        connectionManager.handleMessage(DeviceInfo2.LinkType.CLOUD, ConnectAction.ACCEPTED)
        val body = packet.parseBody()
        val type = body?.type.hexToBytes()
        // Only packets whose first type byte equals WS_OPEN_ACTION are accepted; for example, a
        // type decoding to [2] is refused.
        if (type.isEmpty() || type[0] != WS_OPEN_ACTION.toByte()) {
            LogUtil.warn("QuavaFenPgyClient", "acceptConnection failed, type is error: ${packet.body}, 1 is expected.")
            return Result.failure(ConnectionException("acceptConnection failed, type is error"))
        }
        LogUtil.info("QuavaFenPgyClient", "pgy case\uff1aacceptConnection, options:$packet")
        try {
            // Stored before validation, so handleMemberUpdate and login retries use this packet's
            // peer id and options.
            connectOptions = packet
            val (ownDeviceItem, pgyClientInfo) = loadCloudDeviceItem(packet.ownRemoteDeviceId)
            // deviceName serves as the login account and as the member name to match; the password
            // and a valid client info are also required.
            if (ownDeviceItem == null || ownDeviceItem.deviceName.isNullOrEmpty()
                || ownDeviceItem.pgyMemberPassword.isNullOrEmpty() || pgyClientInfo.isInvalid()) {
                LogUtil.warn("QuavaFenPgyClient", "acceptConnection failed, pgyInfo error, ownDeviceItem:$ownDeviceItem, pgyClientInfo:$pgyClientInfo")
                return Result.failure(ConnectionException("acceptConnection failed, pgyInfo error. check log."))
            }
            LogUtil.debug("QuavaFenPgyClient", "acceptConnect start login pgy, ownDeviceItem:$ownDeviceItem, pgyClientInfo:$pgyClientInfo")
            // Written into the packet because login reads pgyClientInfo from it.
            packet.pgyClientInfo = pgyClientInfo
            // Set before login so that callback handlers, which ignore events when both deferreds
            // are null, treat this attempt as live.
            acceptDeferred = CompletableDeferred()
            retryCount = 0
            // The login Result is ignored here; client info was already validated above.
            login(packet, ownDeviceItem.deviceName, ownDeviceItem.pgyMemberPassword, "accept")
            handleConnectRequest(packet)

            // Re-read because a concurrent release may already have cleared the field.
            val deferred = acceptDeferred
            if (deferred != null) {
                val ip: String? = try {
                    // Up to 15 s for handleMemberUpdate to find the peer online or for release to
                    // fail the wait.
                    withTimeout(15000L) {
                        val result = deferred.await()
                        if (result.isFailure) {
                            throw result.exceptionOrNull() ?: PairException(-1, "unknown pair error!")
                        }
                        result.getOrThrow()
                    }
                } catch (e: TimeoutCancellationException) {
                    CompatLog.warn("PTC.CONN.PairContract", "timeout: wait to get. $e")
                    throw PairException(1010, "waitToGet exception: $e")
                }
                // A null IP, meaning the member had no virtual IP, falls through to release below.
                if (ip != null) {
                    // From here on login calls reuse the session, and further accepts are refused
                    // until release.
                    setLoginState("accept PgyLogin Complete", true)
                    val acceptType = byteArrayOf(WS_ACCEPT_ACTION.toByte()).toHex()
                    // The type-2 reply is what CloudWsListener on the opening side waits for in
                    // doRequestConnect.
                    wsClient.sendMessage(packet.ownRemoteDeviceId, packet.peerRemoteDeviceId, acceptType)
                    LogUtil.debug("QuavaFenPgyClient", "handleQuavaFenRequest wait scp connect, ip: $ip}")
                    val scpDeferred = CompletableDeferred<Result<Unit>>()
                    // A new deferred is published before waiting. Nothing in this object completes
                    // it; the public var is the hook for the SCP connection code.
                    scpConnectDeferred = scpDeferred
                    try {
                        // Up to 20 s for the SCP TCP link; a timeout is thrown as
                        // PairException(1010) and handled by the catch below.
                        withTimeout(20000L) {
                            val result = scpDeferred.await()
                            if (result.isFailure) {
                                throw result.exceptionOrNull() ?: PairException(-1, "unknown pair error!")
                            }
                            result.getOrThrow()
                        }
                    } catch (e: TimeoutCancellationException) {
                        CompatLog.warn("PTC.CONN.PairContract", "timeout: wait to get. $e")
                        throw PairException(1010, "waitToGet exception: $e")
                    }
                    LogUtil.debug("QuavaFenPgyClient", "handleQuavaFenRequest success, scp tcp connected, ip: $ip}")
                    return Result.success(ip)
                }
            }
            // Reached when the deferred was already cleared or the peer IP was null.
            release("deferred not found")
            return Result.failure(ConnectionException("acceptConnection failed, deferred has cancelled."))
        } catch (e: Exception) {
            LogUtil.warn("QuavaFenPgyClient", "handleQuavaFenRequest failed, e:$e")
            release("handleQuavaFenRequest error, e:$e")
            return Result.failure(e)
        } finally {
            // Cleared on every exit, including success, so the next accept is not blocked by the
            // duplicate-request check.
            acceptDeferred = null
        }
    }

    /**
     * Opening side: logs into pgy and waits for the peer's virtual IP. The websocket request to
     * the peer runs in parallel and does not affect the result. Unlike accept, it does not check
     * pgyLoggedIn first.
     */
    suspend fun openConnection(request: OpenConnectionRequest): Result<String> {
        if (openDeferred != null) {
            LogUtil.error("QuavaFenPgyClient", "openConnection error! duplicate connect(doing login): $request")
            return Result.failure(ConnectionException("openConnection error! duplicate connect:doing login"))
        }
        connectionManager.handleMessage(DeviceInfo2.LinkType.CLOUD, ConnectAction.OPENED)
        // Stored before validation so member updates and login retries can use it.
        connectOptions = request.quavaFenRequestPacket
        val ownRemoteDeviceId = request.quavaFenRequestPacket.ownRemoteDeviceId
        if (ownRemoteDeviceId.isEmpty()) {
            LogUtil.warn("QuavaFenPgyClient", "openConnection failed, ownRemoteDeviceId is null")
            return Result.failure(ConnectionException("connect param illegal"))
        }
        // Fetches a fresh device list; the client info comes from the same fetch and is null
        // whenever no device matches.
        val (ownDeviceItem, pgyClientInfo) = loadCloudDeviceItem(ownRemoteDeviceId)
        if (ownDeviceItem == null) {
            LogUtil.warn("QuavaFenPgyClient", "openConnection failed, pgy info not found for remoteDeviceId:$ownRemoteDeviceId")
            return Result.failure(ConnectionException("connect param illegal"))
        }
        request.quavaFenRequestPacket.pgyClientInfo = pgyClientInfo
        val packet = request.quavaFenRequestPacket
        val account = ownDeviceItem.deviceName
        val password = ownDeviceItem.pgyMemberPassword
        LogUtil.debug("QuavaFenPgyClient", "openConnection, to login gpy param:$packet,account:$account, psw:${password.maskIdentifier()}")
        try {
            // Set before login so callbacks during login see a live attempt.
            openDeferred = CompletableDeferred()
            retryCount = 0
            // getOrThrow turns a missing client info into an exception, which the catch below
            // handles by releasing.
            login(packet, account, password, "open").getOrThrow()
            // Fire-and-forget: the peer's websocket reply or its timeout is only logged and never
            // changes this method's result.
            scope.launch {
                try {
                    requestSync(request.quavaFenRequestPacket)
                } catch (e: Exception) {
                    LogUtil.warn("QuavaFenPgyClient", "requestSync failed, e:$e")
                }
            }
            // The hash lets this log be matched with the deferred hash logged in
            // handleMemberUpdate.
            LogUtil.debug("QuavaFenPgyClient", "openConnection: wait for login, hash:${openDeferred.hashCode()}")
            val deferred = openDeferred
            if (deferred != null) {
                val ip: String? = try {
                    // Up to 15 s for handleMemberUpdate to find the peer online or for release to
                    // fail the wait.
                    withTimeout(15000L) {
                        val result = deferred.await()
                        if (result.isFailure) {
                            throw result.exceptionOrNull() ?: PairException(-1, "unknown pair error!")
                        }
                        result.getOrThrow()
                    }
                } catch (e: TimeoutCancellationException) {
                    CompatLog.warn("PTC.CONN.PairContract", "timeout: wait to get. $e")
                    throw PairException(1010, "waitToGet exception: $e")
                }
                if (ip != null) {
                    setLoginState("Open Pgy Login Complete", true)
                    LogUtil.debug("QuavaFenPgyClient", "openConnection: login finished, start scp tcp connect.")
                    return Result.success(ip)
                }
            }
            // Reached when the deferred was already cleared or the member's IP was null.
            release("openConnection deferred not found")
            return Result.failure(ConnectionException("openConnection failed, deferred not found, this should not happen."))
        } catch (e: Exception) {
            LogUtil.warn("QuavaFenPgyClient", "openConnection failed, e:$e")
            release("openConnection error, e:$e")
            return Result.failure(e)
        } finally {
            // Cleared on every exit so later opens are not rejected as duplicates.
            openDeferred = null
        }
    }

    /**
     * Ends any attempt in progress. Completing the pending deferreds with a failure wakes their
     * waiters, which rethrow and return a failure. It then disconnects the network group, resets
     * login state and closes the last tun descriptor. complete on an already completed deferred
     * has no effect, so the nested calls from catch blocks do nothing further there.
     */
    suspend fun release(reason: String) {
        val openTask = openDeferred
        if (openTask != null) {
            LogUtil.warn("QuavaFenPgyClient", "release cloud connect resource: an open task is running, now cancel the task, reason:$reason")
            openTask.complete(Result.failure(ConnectionException(reason)))
        }
        val acceptTask = acceptDeferred
        if (acceptTask != null) {
            LogUtil.warn("QuavaFenPgyClient", "release cloud connect resource: an accept task is running, now cancel the task, reason:$reason")
            acceptTask.complete(Result.failure(ConnectionException(reason)))
        }
        // The deferred fields are nulled only after this 300 ms pause, so during it handleLogin
        // and onLoginError still treat the attempt as live.
        delay(300L)
        openDeferred = null
        acceptDeferred = null
        LogUtil.info("QuavaFenPgyClient", "release cloud connect resource, reason:$reason")
        val connection = pgyConnection
        if (connection != null) {
            if (!PgyConnection.SupportChecker.isSupportPgy()) {
                connection.logger.warnWithThrowable("pgy disable, logout ignore.", null)
            } else {
                connection.logger.debug("logout")
                connection.sdWanManager.disconnectNetworkGroup()
            }
        } else {
            LogUtil.warn("QuavaFenPgyClient", "logout pgy warning, pygConnection is not exist, ignore")
        }
        // This also nulls pgyConnection, so the next login gets an instance again; SDK init stays
        // skipped because of supportChecked.
        setLoginState("release", false)
        val lastFd = tunFd
        if (lastFd != null) {
            LogUtil.debug("QuavaFenPgyClient", "closeFdInfNeed close last fd.")
            // Closing the ParcelFileDescriptor closes the descriptor whose raw number was handed
            // to the SDK.
            lastFd.close()
            tunFd = null
        }
    }

    /**
     * Reacts only to messages whose type starts with WS_ACCEPT_ACTION. onClosed just logs and does
     * not fail a pending wait, so requestSync then ends by its 10 s timeout.
     */
    private class CloudWsListener: QuavaFenListener {
        override fun onClosed(
            code: Int,
            reason: String
        ) {
            logger.warnWithThrowable("ws closed, $code, $reason", null)
        }

        override fun onMessage(
            from: String,
            message: String
        ) {
            logger.debug("receive a message: $message, from: $from")
            // Malformed JSON yields null and the message is ignored.
            val request: RequestPaketBody? = try {
                Gson().fromJson(message, RequestPaketBody::class.java)
            } catch (e: Exception) {
                CompatLog.warn("WsRequest", "parseRequest failed, e:$e, json:$message")
                null
            }
            if (request != null) {
                val type = request.type.hexToBytes()
                // Completes whichever wsResponseDeferred is current; repeated replies have no
                // further effect.
                if (type.isNotEmpty() && type[0] == WS_ACCEPT_ACTION.toByte()) {
                    wsResponseDeferred.complete(Result.success(Unit))
                    return
                }
            }
            logger.debug("ignore: response type is not expected, expect: 2, actual: ".plus(message))
        }
    }

    //region pgy
    private fun setLoginState(reason: String, state: Boolean) {
        // On false, the cached session, members and connection are dropped so the next login
        // starts from scratch instead of replaying.
        LogUtil.debug("QuavaFenPgyClient", "pgystate: setLoginState: $state, reason: $reason")
        pgyLoggedIn = state
        if (!state) {
            pgyMembers.clear()
            pgySession = null
            pgyConnection = null
        }
    }
    /**
     * Runs on the SDK's login event and on a replayed session. It creates a tun interface for this
     * device's virtual IP and gives its raw descriptor to the SDK. Without an open or accept
     * attempt in progress, or without a virtual IP, it does nothing.
     */
    private fun handleLogin(session: PgySdWanClientSession?) {
        if (acceptDeferred == null && openDeferred == null) {
            LogUtil.warn("QuavaFenPgyClient", "pgystate: handleLogin, but the connecting is over. ignore the login event.")
            return
        }
        val virtualIp = session?.virtualIp
        if (virtualIp == null) {
            LogUtil.warn("QuavaFenPgyClient", "handleLogin ignore, virtualIp is null")
            return
        }

        var fd = -1
        //创建TUN网卡
        try {
            //先检测是否存在上一个未关闭的文件句柄
            val lastFD = tunFd
            // Only one tun descriptor is kept, so any earlier one is closed before a new one is
            // created.
            if (lastFD != null) {
                lastFD.close()
                LogUtil.warn("QuavaFenPgyClient", "lastFD exist, close first. It should not happen.")
                tunFd = null
            }
            // Parameter types must match the declared createTun signature exactly;
            // javaPrimitiveType selects int rather than Integer.
            val paramName = arrayOf(
                String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
            )
            val paramValue: Array<Any?> = arrayOf(
                virtualIp,
                "cloud-tun0", 0,
                1400,
                1
            )
            val obj = wifiManager
            // getDeclaredMethod searches only the runtime class's own methods; if it is absent,
            // the NoSuchMethodException is caught below.
            val createTunMethod = obj.javaClass.getDeclaredMethod("createTun", *paramName)
            createTunMethod.isAccessible = true
            // A non-descriptor result becomes null, and fd stays -1.
            val descriptor = createTunMethod.invoke(obj, *paramValue) as? ParcelFileDescriptor

            // Stored so the next handleLogin or release can close it.
            tunFd = descriptor
            if (descriptor != null) {
                fd = getRawFd(descriptor.fileDescriptor)
            } else {
                LogUtil.warn("QuavaFenPgyClient", "getRawFd failed, result:$tunFd, ")
            }
        } catch (e: Throwable) {
            LogUtil.error("QuavaFenPgyClient", "createTun error:$e")
            scope.launch {
                release("createTun error")
            }
        }

        LogUtil.info("QuavaFenPgyClient", "handleLogin, virtualIp:${virtualIp.truncateToUtf8Bytes()}, fd:$fd")
        // fd is -1 when creation failed or getRawFd could not read the field.
        if (fd != -1) {
            val pgyConnection = pgyConnection
            if (pgyConnection != null) {
                val isSupport = PgyConnection.SupportChecker.isSupportPgy()
                if (!isSupport) {
                    pgyConnection.logger.warnWithThrowable("pgy disable, useExternalTunTapFd ignore.", null)
                } else {
                    pgyConnection.logger.debug("useExternalTunTapFd, $fd")
                    pgyConnection.sdWanManager.useExternalTuntapFd(fd)
                }
            } else {
                LogUtil.warn("QuavaFenPgyClient", "fd set failed. pgyConnection not exist")
            }
        } else {
            LogUtil.warn("QuavaFenPgyClient", "pgy fd create failed, may be reused the fd? ")
        }

    }

    /**
     * Reads the private int field of java.io.FileDescriptor by reflection. It returns -1 only for
     * a missing or inaccessible field; other exceptions propagate to handleLogin's catch.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun getRawFd(fd: FileDescriptor): Int {
        try {
            val field = FileDescriptor::class.java.getDeclaredField("descriptor")
            field.isAccessible = true
            return field.getInt(fd)
        } catch (e: NoSuchFieldException) {
            LogUtil.error("QuavaFenPgyClient", "getRawFd NoSuchFieldException: $e")
        } catch (e: IllegalAccessException) {
            LogUtil.error("QuavaFenPgyClient","getRawFd IllegalAccessException: $e")
        }
        return -1
    }

    /**
     * SDK event sink. Most events only log or update PgyLoginStats; onLogin, onLoginError,
     * onLogout and onMemberUpdate change connection state.
     */
    private class PgyCallback : IPgySdWanNetworkCallbackListener {
        override fun onError(cause: String?) {
            LogUtil.error("QuavaFenPgyClient" , "onError: cause: $cause")
            // A null cause is recorded as "-1".
            PgyLoginStats.onError = cause ?: "-1"
        }

        override fun onGroupDisconnect(
            reason: Int,
            forceLogout: Boolean,
            reconnect: Boolean,
            status: Int
        ) {
            LogUtil.info("QuavaFenPgyClient", "pgystate: onGroupDisconnect: reason: $reason, forceLogout: $forceLogout, reconnect: $reconnect, $status")
            PgyLoginStats.onGroupDisconnect = reason
        }

        override fun onGroupInfoUpdate(groupInfo: List<PgySdWanClientGroup>) {
           LogUtil.info("QuavaFenPgyClient", "pgystate: onGroupInfoUpdate,groups: $groupInfo")
        }

        override fun onGroupSuccess() {
            LogUtil.info("QuavaFenPgyClient", "pgystate: onGroupSuccess}")
            PgyLoginStats.onGroupSuccess ++
        }

        override fun onLogin(session: PgySdWanClientSession?) {
            LogUtil.info("QuavaFenPgyClient","pgystate: onLogin, session: $session")
            // Cached before handleLogin so a later duplicate login can replay it.
            pgySession = session
            handleLogin(session)
            PgyLoginStats.onLogin = "0" //OK
        }

        /**
         * Retries only when all of these hold: the code is retryable, an attempt is live, fewer
         * than 3 attempts have been made, and options exist. Every other case releases. For
         * example, an error arriving at retryCount 3 releases instead of retrying.
         */
        override fun onLoginError(errorCode: Int, cause: String?) {
            LogUtil.error("QuavaFenPgyClient", "pgystate: onLoginError, errorCode: $errorCode, cause: $cause, desc:${ErrorCodes.errorMessages[errorCode]}")
            PgyLoginStats.onLogin = cause ?: "-1"

            if (!ErrorCodes.retryErrorCodes.contains(errorCode)) {
                LogUtil.warn("QuavaFenPgyClient", "retryPgyLoginIfNeed: false. errorCode not in the target.")
            } else if (acceptDeferred == null && openDeferred == null) {
                LogUtil.warn("QuavaFenPgyClient", "retryPgyLoginIfNeed:false, the connecting is over. ignore.")
            } else if (retryCount >= 3) {
                LogUtil.warn("QuavaFenPgyClient", "retryPgyLoginIfNeed:false, retry index $retryCount reaches the max times 3, ignore.")
            } else {
                val options = connectOptions
                if (options != null) {
                    scope.launch {
                        // Clearing pgyConnection lets login pass its null check and start a new
                        // attempt, which increments retryCount.
                        setLoginState("retry login", false)
                        // Credentials are looked up again; a missing device passes nulls, which
                        // login sends as empty strings.
                        val deviceItem = loadCloudDeviceItem(options.ownRemoteDeviceId).first
                        login(options, deviceItem?.deviceName, deviceItem?.pgyMemberPassword, "retry")
                    }
                    // Returning here skips the release below.
                    return
                }
                LogUtil.log("retryPgyLoginIfNeed: false. options is empty.")
            }
            scope.launch {
                release("onLoginError")
            }
        }

        override fun onLogout(reason: String?) {
            LogUtil.info("QuavaFenPgyClient", "pgystate: onLogout, msg:$reason")
            // Only clears state; pending deferreds keep waiting until a member update, release or
            // timeout.
            setLoginState("logout", false)
        }

        override fun onMemberAdd(member: PgySdWanClientMember?) {
            LogUtil.info("QuavaFenPgyClient", "pgystate: onMemberAdd mbr: $member")
        }


        override fun onMemberConnectTypeChanged(
            memberId: Long,
            previousType: Int,
            connectType: Int
        ) {
            LogUtil.info("QuavaFenPgyClient", "pgystate: onMemberConnectTypeChanged, connectType: $connectType")
            PgyLoginStats.tunnelType = connectType
        }

        override fun onMemberDel(member: PgySdWanClientMember?) {
            LogUtil.info("QuavaFenPgyClient", "pgystate: onMemberDel mbr: $member")
        }

        override fun onMemberUpdate(allMember: List<PgySdWanClientMember>) {
            // Replaced before handling so a duplicate login can replay the current list.
            pgyMembers.clear()
            pgyMembers.addAll(allMember)
            handleMemberUpdate(allMember)
            PgyLoginStats.onMemberUpdate ++
        }
    }

    /**
     * Finds the peer's account name through the device list and looks for an online member with
     * that name. It then completes every pending open and accept deferred with that member's
     * virtual IP. For example, if the peer's deviceName is "tab-1", a member named "tab-1" that is
     * offline is skipped.
     */
    private fun handleMemberUpdate(allMember: List<PgySdWanClientMember>) {
        LogUtil.info("QuavaFenPgyClient", "pgystate: handleMemberUpdate, allMember: $allMember")
        val options = connectOptions
        if (options == null) {
            LogUtil.warn("QuavaFenPgyClient", "onMemberUpdate, but peerRemoteDeviceId not found, options:$connectOptions")
            return
        }
        val peerRemoteDeviceId = options.peerRemoteDeviceId
        if (peerRemoteDeviceId == null){
            LogUtil.warn("QuavaFenPgyClient", "onMemberUpdate, but peerRemoteDeviceId not found, options:$connectOptions")
            return
        }

        // Launched because loadCloudDeviceItem suspends; the deferreds are read inside the
        // coroutine, when it runs.
        scope.launch {
            val clientItem = loadCloudDeviceItem(peerRemoteDeviceId).first
            if (clientItem == null) {
                LogUtil.warn("QuavaFenPgyClient", "onMemberUpdate, but deviceList not found, options:$connectOptions")
                return@launch
            }
            val memberId = clientItem.deviceName
            val findMember = allMember.firstOrNull { member ->
                member.name.toString() == memberId && member.online
            }
            if (findMember == null) {
                LogUtil.warn("QuavaFenPgyClient", "onMemberUpdate, memberNotFound for memberId:$memberId")
                return@launch
            }
            PgyLoginStats.tunnelType = findMember.tunnelType

            val pgyDeferred = openDeferred
            LogUtil.info("QuavaFenPgyClient", "onMemberUpdate, find the target: $findMember, deferred hash:${pgyDeferred.hashCode()}")
            if (pgyDeferred != null) {
                // The virtual IP may be null; the waiter then takes its release path.
                pgyDeferred.complete(Result.success(findMember.virtualIp))
            } else {
                LogUtil.debug("QuavaFenPgyClient", "isOpenPeerPgyLoginComplete ignore, deferred is null")
            }

            val pgyAcceptDeferred = acceptDeferred
            if (pgyAcceptDeferred != null) {
                // Both deferreds are completed, since one peer lookup serves whichever side is
                // waiting.
                pgyAcceptDeferred.complete(Result.success(findMember.virtualIp))
            } else {
                LogUtil.debug("QuavaFenPgyClient", "isAcceptPeerPgyLoginComplete ignore, deferred is null")
            }
        }

    }

    /**
     * Fetches the cloud device info and returns the first device whose deviceClientId equals the
     * given id, paired with the list-wide client info. A failed fetch or no match returns (null,
     * null); the return inside forEach exits the whole function.
     */
    internal suspend fun loadCloudDeviceItem(deviceId: String): Pair<CloudDeviceItem?, PgyClientInfo?> {
        val deviceInfo = extensionDiscovery.getCloudDeviceInfo(true).getOrNull()
        val pgyInfo = deviceInfo?.pgyClientInfo
        deviceInfo?.devices?.forEach {
            if (it.deviceClientId == deviceId) {
                return Pair(it, pgyInfo)
            }
        }
        return Pair(null, null)
    }
//endregion

}
