/*
 * Runs the accepting side of an SCP handshake over the transport given in the options, and shares
 * one protocol session and one options object between its steps. setup must run before accept.
 * accept routes incoming payloads into an ScpConnection. It then reads and answers the hello and
 * sync messages, reports each step to the connection coordinator, and settles on a key type.
 * Authentication and the secure-sync exchange continue on a background coroutine after accept has
 * already returned true, and their outcome reaches the listener through onSecureEnabled,
 * onSyncSecureReceived or onError.
 */
package scp2

import app.di3.ServiceContainer
import app.hex.hexToBytes
import logging.Logger2 as ServiceSmartNetworking
import app.logging2.TaggedLogger
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.ConnectionStatus
import connection.scp.DeviceInfo2
import connection.scp.KeyType
import connection.scp.RemoteCancelException
import connection.scp.ScpListener
import connection.scp.ScpOperation
import connection.scp.ScpOptions
import connection.scp.ScpSyncSecure
import connection.scp.ScpUtils
import connector.channel.ExistedChannelConnection
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import pair.persistence.KscRepository

internal class RealScpServer {
    internal var session: RealScpProtocol? = null
    private var context: ScpOptions? = null
    internal var linkType: DeviceInfo2.LinkType? = null
    /**
     * Runs on the Default dispatcher and is handed to the protocol; it also runs the
     * post-handshake stage, so that work outlives the accept call.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private val logger = TaggedLogger("scp server", "ScpServer")
    /**
     * Resolved from the service container on first use, so a missing registration surfaces as
     * DefinitionException at the first processEvent call.
     */
    private val connection: ConnectionCoordinatorProxy by lazy {
        ServiceContainer.registry.instances.resolve(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + ConnectionCoordinatorProxy::class.java.name
            )
    }
    /**
     * Set by accept and read later by the background stage, so a second accept call redirects that
     * stage's results to the newer listener.
     */
    private var serverCallback: ScpListener? = null

    fun setup(
        options: ScpOptions,
        callback: (msg: String, percentage: Int) -> Unit
    ) {
        context = options
        // Calling setup again replaces both the session and the options used by later accept
        // calls.
        session = RealScpProtocol(
            scope,
            logger,
            true,
            options,
            callback
        )
    }

    suspend fun accept(connectionCallback: ScpListener): Boolean {
        // Local copies let the null check smart-cast the values and keep this call consistent if
        // setup runs concurrently.
        val session = session
        val context = context
        if (session == null || context == null) {
            throw RemoteCancelException(
                2504,
                "not setup yet"
            )
        }

        this.serverCallback = connectionCallback
        logger.e("accept($context)")
        val connection = ScpConnection(context.transport, session)

        // bind data callback
        session.payloadHandler = { data ->
            synchronized(connection) {
                // Locking on the connection makes the check for a callback and the fallback store
                // atomic. Only the latest early payload survives, because each one overwrites
                // pendingData.
                connection.dataCallback?.invoke(data)
                    ?: run {
                        connection.pendingData = data
                    }
            }
        }

        // On false the session is reset. Exceptions thrown during the handshake, such as 2505,
        // 2509 or a timeout, propagate to the caller without a reset.
        if (!handshakeInternal()) {
            session.reset()
            return false
        }
        if (ServiceSmartNetworking.isLoggerEnabled()) {
            logger.e("accept complete(agent#${session.address})")
        }
        connectionCallback.onConnectionEstablished(connection)
        return true
    }

    private suspend fun handshakeInternal(): Boolean {
        connection.processEvent(
            ScpOperation.READ_HELLO,
            ConnectionStatus.ACCEPTED
        )
        val (header, _) = when {
            session == null -> {
                null
            }

            // When isHost is true, a missing hello throws a timeout exception after 5000 ms.
            // Otherwise withTimeoutOrNull yields null, which makes the handshake return false.
            session!!.isHost -> withTimeout(5000) { session!!.awaitHello() }
            else -> withTimeoutOrNull(5000) { session!!.awaitHello() }
        } ?: run {
            logger.d("hello req is null", null)
            return false
        }

        connection.processEvent(
            ScpOperation.WRITE_HELLO,
            ConnectionStatus.ACCEPTED
        )
        session?.sendHello()

        // The peer's version is capped at the local VERSION_CODE using an unsigned comparison, so
        // a byte such as 0x90 counts as 144 rather than -112 and is capped instead of kept.
        var serverVersion = header.main.version.toByte()
        if ((serverVersion.toUByte() > ScpUtils.VERSION_CODE.toUByte())) {
            serverVersion = ScpUtils.VERSION_CODE
        }
        session?.version = serverVersion

        connection.processEvent(
            ScpOperation.READ_SYNC,
            ConnectionStatus.ACCEPTED
        )
        val sync = (session?.awaitSync()) ?: run {
            logger.d("sync req is null, maybe timeout", null)
            throw RemoteCancelException(
                2505,
                "sync req is null, maybe timeout"
            )
        }

        connection.processEvent(
            ScpOperation.WRITE_SYNC,
            ConnectionStatus.ACCEPTED
        )
        session?.sendSync()

        val serverKeyType = ScpUtils.findHeaderByCode(sync.keyType)
            ?: throw RemoteCancelException(
                2509,
                "server key type parse failed"
            )
        val clientKeyType = context?.keyType
            ?: throw RemoteCancelException(
                2509,
                "client key type is null"
            )

        val mixedTriggerMode = sync.activeTriggerMode
        // The key type from the peer's sync is reconciled with the local one. If they match, it is
        // used as is. BOTH on one side adopts the other side's type. Otherwise a nonzero
        // activeTriggerMode forces UKEY2, and a zero mode fails with 2509. Example: local BOTH and
        // peer UKEY2 give UKEY2.
        val resultKeyType: KeyType = if (serverKeyType != clientKeyType) {
            when {
                clientKeyType == KeyType.BOTH -> serverKeyType
                serverKeyType == KeyType.BOTH -> clientKeyType
                mixedTriggerMode != 0 -> {
                    logger.i("key type not match， change to ukey2")
                    KeyType.UKEY2
                }

                else -> {
                    throw RemoteCancelException(
                        2509,
                        "key type not match"
                    )
                }
            }
        } else {
            clientKeyType
        }
        val deviceInfo = DeviceInfo2.newBuilder()
            .setDeviceName(sync.deviceName)
            .setKeyType(resultKeyType.code)
            .setCustomData(sync.customData)
            .setDeviceType(sync.deviceType)
            .setActiveTriggerMode(sync.activeTriggerMode)
            .setModelId(sync.modelId)
            .setLinkType(sync.linkType)
            .build()
        // The listener receives the peer details before authentication has started.
        serverCallback?.onSyncDataReceived(deviceInfo)
        linkType = sync.linkType

        // 加密步骤异步执行
        scope.launch {
            // The listener is read when the coroutine starts, not when it is launched.
            val connectionCallback = serverCallback ?: run {
                logger.e("connectionCallback is null", null)
                return@launch
            }
            try {
                val scps: Boolean? = authenticate(resultKeyType)
                // Both false and null (no session) end the stage with only a log entry, and
                // onError is not called.
                if (scps != true) {
                    logger.e("scps is null", null)
                    return@launch
                }

                connectionCallback.onSecureEnabled()

                val kscInfo = processSyncSecureMessage()
                if (kscInfo == null) {
                    logger.e("sync secure message failed.", null)
                    connectionCallback.onError(
                        2521,
                        "sync secure message failed."
                    )
                    return@launch
                }
                // Resolution happens lazily at saveKsc, so a missing repository is caught below
                // and reported with code 2506.
                val kscRepository: KscRepository by lazy {
                    ServiceContainer.registry.instances.resolve(KscRepository::class.java)
                        ?: throw DefinitionException(
                            "can not resolve class: " + KscRepository::class.java.name
                        )
                }
                // The KSC is stored before onSyncSecureReceived, so the listener sees it already
                // persisted. deviceId is hex text.
                kscRepository.saveKsc(
                    kscInfo.deviceId.hexToBytes(),
                    kscInfo.kscAlias.toByteArray(),
                    kscInfo.ksc.toByteArray(),
                    false,
                )
                connectionCallback.onSyncSecureReceived(kscInfo)
            } catch (e: Exception) {
                // A RemoteCancelException keeps its own error code, and any other exception is
                // reported as 2506.
                logger.e("something error when create session(${e.message})", null)
                connectionCallback.onError(
                    if (e is RemoteCancelException) e.errorCode else 2506,
                    e.message ?: "unknown scp error!"
                )
            }
        }
        // True means hello and sync were exchanged; the secure stage started above is not awaited.
        return true
    }


    private suspend fun authenticate(serverKeyType: KeyType): Boolean? {
        // Transports that are ExistedChannelConnection skip createScps and the AUTHENTICATE event,
        // and count as authenticated.
        return if (context?.transport is ExistedChannelConnection) {
            logger.i("skip scps if scp based on exited channel")
            true
        } else {
            connection.processEvent(
                ScpOperation.AUTHENTICATE,
                ConnectionStatus.ACCEPTED
            )
            session?.createScps(serverKeyType)
        }
    }

    private suspend fun processSyncSecureMessage(): ScpSyncSecure? {
        connection.processEvent(
            ScpOperation.READ_SYNC_SECURE,
            ConnectionStatus.ACCEPTED
        )
        // Null comes back when there is no session or the await yields nothing, and the caller
        // turns that into error 2521.
        val kscInfo = session?.awaitSyncSecure() ?: return null
        connection.processEvent(
            ScpOperation.WRITE_SYNC_SECURE,
            ConnectionStatus.ACCEPTED
        )
        // The received KSC and alias are sent back to the peer unchanged.
        session?.sendSyncSecure(kscInfo.ksc, kscInfo.kscAlias)
        return kscInfo
    }
}
