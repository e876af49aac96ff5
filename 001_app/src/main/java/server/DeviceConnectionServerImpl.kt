/*
 * Serves connection requests from agent clients by turning each request into a call on the
 * connection coordinator, the raw connection manager, the compat accessory processor or the asset
 * repository, then folding the outcome into a SealedResult. Most request methods first build a
 * Kotlin Result and then give it the same reply shape. A success gives SUCCESS (or CANCELLED) with
 * the serialized value as data. A failure hands its exception to SharedHelpers.failureReply
 * together with a builder holding ERROR and the CONNECTION channel's error code. Most services are
 * resolved lazily through locators or the service registry; connect, cancel and close work runs on
 * an IO scope owned by the instance, and closeConnection orders its jobs through a mutex and the
 * closeJob field. The companion converts request messages into coordinator options and builds
 * event and P2P result messages.
 */
package server

import app.accessory.service.CompatAccessoryConnectProcessor
import account2.AccountClient as PassportService
import hex.maskIdentifier
import android.os.Bundle
import peldato.config.AssetResourceRepository
import app.dispatch.ErrorMapper as ChannelErrors
import app.dispatch.ChannelType
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectScheduleStrategyType
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import com.oplus.pantaconnect.agents.InternalPayloadType
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.agents.RawConnectParams
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import app.codec.CommonUtils
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import di.definition.DefinitionException as ResolveException
import errors.ConnectionStateException
import app.connection.error.SocketNullException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import lan2.LanConnectManager
import app.connection4.OptionExtensionArgs as ChannelExtraOptions
import app.connection4.GlobalDeviceConnectOptions as ChannelRequest
import app.connection4.DisplayDeviceMapper as DeviceInfoMapper
import app.connection4.DirectDecisionOptions as DirectDecisionInfo
import app.connection4.ChannelType as LinkChannelType
import app.connection4.DisplayDeviceManager as P2pRouteManager
import app.di3.ServiceContainer as ServiceLocator
import app.logging2.ConnectionLog
import connection.DisplayConfig as ChannelRequestMessage
import connection.ConnectionEvent
import connection.ConnectionException
import connection.ConnectionMessageMapper
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import model.toPublic
import com.oplus.pantaconnect.sdk.connection.Payload.Type as PayloadType
import proto.ConnectServiceMessages
import device2.ConnectProtocol
import logging.Logger2 as PtcLog
import util.AddressFormatter as SensitiveText
import connection.raw.RawConnectionManager
import device.DeviceInfo2
import remote.RemoteDeviceInfo
import app.senseless.SenselessController
import app.connection.server.ConnectionServiceLocator
import app.connection.server.ConnectionServiceResolver
import app.connection.server.P2pServiceLocator
import app.connection.server.SecondaryServiceResolver
import app.senseless.SenselessFeatureImpl
import exceptions.WrappedException
import java.util.concurrent.ConcurrentHashMap

/**
 * One instance owns the coroutine scope, the lazily resolved services and the shared maps. Its
 * request methods are suspend functions, except getModelIdResUri. Failures reach the caller as
 * SealedResult replies rather than exceptions, except for protobuf parse errors from the extras
 * and registry resolution errors raised while building connect options.
 */
class DeviceConnectionServerImpl(flags: Int) {
    /**
     * Scope for the connect, cancel and close jobs, running on the IO dispatcher. Jobs started
     * with async here belong to this scope, not to the caller's coroutine, so they keep running if
     * the caller is cancelled while awaiting them.
     */
    internal val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    internal val resumeSupport: SenselessController = SenselessFeatureImpl()

    /**
     * Coordinator behind every connect, cancel, payload and close call in this class. It is
     * resolved from ConnectionServiceResolver on the first read through the delegate, so the first
     * request pays the lookup cost.
     */
    internal val connectionService by CommonUtils.lazyInit(ConnectionServiceResolver)

    /**
     * Held as a lazy holder rather than a delegate, so a reader has to go through its value to
     * trigger resolution.
     */
    private val pairingService = CommonUtils.lazyInit(ConnectionServiceLocator)

    /**
     * Route manager resolved from P2pServiceLocator on first read; getRouteService and
     * displayDeviceManager both return this same instance.
     */
    internal val routeService by CommonUtils.lazyInit(P2pServiceLocator)

    /** The same manager as routeService, under the name the global connection handlers use. */
    internal val displayDeviceManager: P2pRouteManager
        get() = routeService

    /**
     * Holder for the asset repository. It is only read through modelIdRes, which casts its value
     * on each read.
     */
    private val modelIdResolver = CommonUtils.lazyInit(SecondaryServiceResolver)


    /**
     * Taken from the manager's shared instance when the server is constructed, not lazily like the
     * coordinator.
     */
    internal val settings: LanConnectManager = LanConnectManager.getInstance()

    /** settings under the name the QoS handlers use. */
    internal val lanConnectManager: LanConnectManager
        get() = settings

    /**
     * Public view of connectionService. Each read goes through the lazy delegate, so whichever of
     * this, getConnectionService or a request method reads first triggers resolution.
     */
    val connectionCoordinator: ConnectionCoordinatorProxy
        get() = connectionService

    fun getConnectionService(): ConnectionCoordinatorProxy = connectionService

    /**
     * The cast runs on every read. If the resolver yields some other type, the ClassCastException
     * surfaces in the caller, for example in getModelIdResUri.
     */
    private val modelIdRes: AssetResourceRepository
        get() = modelIdResolver.value as AssetResourceRepository

    internal val assetResourceRepository: AssetResourceRepository
        get() = modelIdRes


    /**
     * Shared map with Any keys and values. As a ConcurrentHashMap it rejects null keys and null
     * values, so callers must not store null in it.
     */
    internal val sessions = ConcurrentHashMap<Any, Any>()

    /** The QoS observers registered into sessions, read back under this name on unregister. */
    internal val qosObserverMap: ConcurrentHashMap<Any, Any>
        get() = sessions

    /**
     * Concurrent map of String keys to Int values. Like sessions, it refuses null keys or values
     * and needs no extra lock for single reads and writes.
     */
    internal val transactionIds = ConcurrentHashMap<String, Int>()

    /** The link configuration whose blacklist the getBlacklist request returns; resolved on each call. */
    internal fun blacklistStore(): peldato.config.SupportedLinkReader =
        ServiceLocator.instance.container.registry.resolve(peldato.config.SupportedLinkReader::class.java)
            as peldato.config.SupportedLinkReader

    /** Holding of the non-WLAN connections, set by the enableConnectionHolding request. */
    internal val holdingManager = app.connection.server.ConnectionHoldingManager()

    @Volatile
    private var closeJob: Deferred<Result<Any?>>? = null

    /**
     * Guards the check-then-start of close jobs. Without it, two callers could both find no active
     * job and start two closeAllConnection runs at once.
     */
    private val closeMutex = Mutex()

    /**
     * Opens a connection for the request. If extras are present they are parsed as ExtensionArgs
     * and passed, with the options from buildConnectRequest, to openConnect. A malformed extras
     * blob throws InvalidProtocolBufferException to the caller instead of becoming a SealedResult.
     */
    @Throws(InvalidProtocolBufferException::class)
    suspend fun queryExtension(params: ConnectParams): SealedResult {

        val args = if (params.extras != null) {
            ExtensionArgs.parseFrom(params.extras)
        } else {
            null
        }
        // The connect runs on the instance scope while the caller suspends on await.
        // buildConnectRequest runs inside the async block, so any exception it throws, such as a
        // failed parse or resolve, is rethrown by await.
        val connectDeferred = this.scope.async {
            connectionCoordinator.openConnect(buildConnectRequest(params), args)
        }
        var connectResult = connectDeferred.await()
        val error = connectResult.getOrNull()?.error
        // Read from the successful value before any rewriting below; when the Result has already
        // failed, this stays false.
        val cancelled = connectResult.getOrNull()?.cancelled ?: false
        // A connect result carrying its own error is reported as a failure
        if (connectResult.isSuccess && error != null) {
            connectResult = Result.failure(error)
        }
        val channel = ChannelType.CONNECTION
        // Example: a success with cancelled true and error null yields CANCELLED with the mapped
        // response as data. A success whose error is set has already been turned into a failure,
        // so it takes the failure branch whatever cancelled says.
        return if (connectResult.isSuccess) {
            val value = connectResult.getOrThrow()
            PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
            // The mapper may return null; the reply then carries only the result code, with no
            // data.
            val bytes = ConnectionMessageMapper.toConnectionResponse(value)?.toByteString()
            val builder = SealedResult.newBuilder()
                .setResultCode(if (cancelled) ResultCode.CANCELLED else ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            builder.build()
        } else {
            val exception = connectResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                // failureReply is handed the exception, the channel and a builder already set to
                // ERROR with the channel's error code, and its return value is the reply.
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    fun getRouteService(): P2pRouteManager = routeService

    /**
     * Connects a compat accessory through a processor created for this call. On success the
     * processor's result message is serialized as the reply data. The address is masked before it
     * is logged.
     */
    suspend fun connectCompatAccessory(newParams: ConnectAccessoryParam): SealedResult {
        ConnectionLog.d(
            TAG,
            "connectCompatAccessory - address: ${newParams.address.maskIdentifier()}, " +
                    "connect type:${newParams.connectType}"
        )
        // A fresh processor per call, so this class carries no accessory state from one request to
        // the next.
        val compatAccessoryRes = CompatAccessoryConnectProcessor().connectCompatAccessory(newParams)
        val channel = ChannelType.CONNECTION
        return if (compatAccessoryRes.isSuccess) {
            val value = compatAccessoryRes.getOrThrow()
            PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
            val bytes = value.toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            builder.build()
        } else {
            val exception = compatAccessoryRes.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Accepts a compat accessory connection the same way connectCompatAccessory starts one: a new
     * processor for the call, the serialized result as data on success, and the shared failure
     * reply otherwise.
     */
    suspend fun acceptCompatAccessory(newParams: ConnectAccessoryParam): SealedResult {
        ConnectionLog.d(
            TAG,
            "acceptCompatAccessory - address: ${newParams.address.maskIdentifier()}, " +
                    "connect type:${newParams.connectType}"
        )
        val compatAccessoryRes = CompatAccessoryConnectProcessor().acceptCompatAccessory(newParams)
        val channel = ChannelType.CONNECTION
        return if (compatAccessoryRes.isSuccess) {
            val value = compatAccessoryRes.getOrThrow()
            PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
            val bytes = value.toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            builder.build()
        } else {
            val exception = compatAccessoryRes.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Closes every connection belonging to the client.
     */
    suspend fun closeConnection(client: InternalAgentClient, reason: String): SealedResult {
        ConnectionLog.i(
            TAG,
            "closeConnection, client=${client.toPublic()}, reason=$reason"
        )
        // The mutex covers only the decision and the launch, and the await happens after the lock
        // is released. A second caller arriving during the close therefore sees the active job and
        // is turned away instead of queuing behind the lock.
        val job = closeMutex.withLock {
            if (closeJob != null) {
                val job = closeJob
                // Example: call A starts a close and is awaiting it. Call B enters, finds closeJob
                // active, and returns ERROR built from ConnectionStateException code 1007 at once,
                // without waiting for A or starting a job.
                if (job != null && job.isActive) {
                    val closingResult = Result.failure<SealedResult>(
                        ConnectionStateException(1007, "current close connect is active, please wait.")
                    )
                    val channel = ChannelType.CONNECTION
                    val exception = closingResult.exceptionOrNull()
                    return if (exception != null) {
                        PtcLog.e("PTC.ConnResults onFailure")
                        androidx.activity.SharedHelpers.failureReply(
                            exception, channel,
                            SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                                .setErrorCode(ChannelErrors.errorCodeOf(channel))
                        )
                    } else {
                        SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                    }
                }
                // Reached only when the previous job is no longer active, that is, completed or
                // cancelled, before it is replaced by the new job.
                ConnectionLog.d(TAG, "cancel previous task")
                closeJob?.cancel()
            }

            // Closes all of the client's connections on the instance scope, not the caller's, so
            // the close goes on even if this caller stops waiting.
            val newJob = scope.async {
                connectionCoordinator.closeAllConnection(client.toPublic())
            }
            // Stored before the lock is released, so the next caller's check sees this job.
            closeJob = newJob
            newJob
        }

        val closeResult = job.await()
        val channel = ChannelType.CONNECTION
        // A successful close replies with the code only; the coordinator's value is logged but not
        // sent as data.
        return if (closeResult.isSuccess) {
            PtcLog.i("PTC.ConnResults onSuccess", "it: ${closeResult.getOrThrow()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val exception = closeResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }

    }

    /**
     * Accepts an incoming payload for the client, identified by the buffer's id. The payload bytes
     * are copied out of the buffer and handed to the coordinator together with the mapped payload
     * type.
     */
    suspend fun acceptPayload(buffer: InternalPayloadBuffer): SealedResult {
        val client = buffer.client.toPublic()
        // Any type other than BYTES, STREAM or FILE is logged as a warning and treated as BYTES,
        // so an unrecognized type never fails the request by itself.
        val type = when (buffer.type) {
            InternalPayloadType.BYTES -> {
                PayloadType.BYTES
            }

            InternalPayloadType.STREAM -> {
                PayloadType.STREAM
            }

            InternalPayloadType.FILE -> {
                PayloadType.FILE
            }

            else -> {
                ConnectionLog.w(
                    TAG,
                    "unknown type, please check"
                )
                PayloadType.BYTES
            }
        }
        val result = connectionCoordinator.acceptPayload(
            client,
            type,
            buffer.data.toByteArray(),
            buffer.id
        )
        // The coordinator's own error is dropped here. Every failure becomes WrappedException("not
        // accept"), and that is the exception failureReply sees.
        val acceptResult = if (result.isSuccess) {
            Result.success(SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build())
        } else {
            Result.failure(WrappedException("not accept"))
        }
        val channel = ChannelType.CONNECTION
        return if (acceptResult.isSuccess) {
            PtcLog.i("PTC.ConnResults onSuccess", "it: ${acceptResult.getOrThrow()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val exception = acceptResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Sends a payload on the client's connection. The coordinator answers with an Int instead of a
     * Result, and that value becomes either the reply data or the error.
     */
    suspend fun sendPayload(buffer: InternalPayloadBuffer): SealedResult {
        ConnectionLog.i(
            TAG,
            "new send payload: ${buffer.type}"
        )
        val type = when (buffer.type) {
            InternalPayloadType.BYTES -> {
                PayloadType.BYTES
            }

            InternalPayloadType.STREAM -> {
                PayloadType.STREAM
            }

            InternalPayloadType.FILE -> {
                PayloadType.FILE
            }

            else -> {
                ConnectionLog.w(
                    TAG,
                    "unknown type, please check"
                )
                PayloadType.BYTES
            }
        }
        val client = buffer.client.toPublic()
        // The returned Int is sorted in this order below: 1008 first, then any other non-negative
        // value as a success, then any negative value as a failure.
        val result = connectionCoordinator.sendPayload(
            client,
            type,
            buffer.data.toByteArray()
        )
        // Checked before the sign test because 1008 is non-negative and would otherwise be
        // reported as a success. It is answered with SocketNullException.
        if (result == 1008) {
            ConnectionLog.w(
                TAG,
                "current socket is null! can not send the payload"
            )
            val socketResult = Result.failure<SealedResult>(SocketNullException())
            val channel = ChannelType.CONNECTION
            val exception = socketResult.exceptionOrNull()
            return if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        // Example: a result of 42 gives SUCCESS whose data holds CommonUtils.intToBytes(42). A
        // result of -1 gives ConnectionException code 2, and the payload text is embedded in its
        // message.
        val sendResult = if (result >= 0) {
            val byteArray = CommonUtils.intToBytes(result)
            Result.success(
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                    .setData(ByteString.copyFrom(byteArray)).build()
            )
        } else {
            // toStringUtf8 decodes the payload bytes as UTF-8 for the message. The reply's error
            // text therefore depends on what the client sent.
            Result.failure(ConnectionException(2, "URI is invalid:${buffer.data.toStringUtf8()}"))
        }
        val channel = ChannelType.CONNECTION
        return if (sendResult.isSuccess) {
            val value = sendResult.getOrThrow()
            PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
            // This is the intToBytes data built above, copied into the final reply.
            val bytes = value.data
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            builder.build()
        } else {
            val exception = sendResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Sends an Android Bundle on the client's connection. The buffer supplies only the client and
     * the logged type, not its data, and a null Bundle is passed through as it is.
     */
    suspend fun sendBundlePayload(biniPayload: InternalPayloadBuffer, data: Bundle?): SealedResult {
        ConnectionLog.d(
            TAG,
            "new sendPayload with bundle: ${biniPayload.type}"
        )
        val result = connectionCoordinator.sendBundlePayload(
            biniPayload.client.toPublic(),
            data
        )
        val channel = ChannelType.CONNECTION
        // Only the sign is tested here, with no separate 1008 case as in sendPayload. Any
        // non-negative result is a success carrying the value as intToBytes data.
        return if (result >= 0) {
            val byteArray = CommonUtils.intToBytes(result)
            val sealed = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                .setData(ByteString.copyFrom(byteArray)).build()
            val sealedResult = Result.success(sealed)
            if (sealedResult.isSuccess) {
                val value = sealedResult.getOrThrow()
                PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
                val bytes = value.data
                val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                if (bytes != null) {
                    builder.setData(bytes)
                }
                builder.build()
            } else {
                val exception = sealedResult.exceptionOrNull()
                if (exception != null) {
                    PtcLog.e("PTC.ConnResults onFailure")
                    androidx.activity.SharedHelpers.failureReply(
                        exception, channel,
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(ChannelErrors.errorCodeOf(channel))
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
        } else {
            // Negative results become ConnectionException code 2 with the raw number in the
            // message, for example "send stream error, -3".
            val streamResult = Result.failure<SealedResult>(ConnectionException(2, "send stream error, $result"))
            val exception = streamResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Cancels an in-flight payload by transaction id. The coordinator's Int answer is sorted into
     * a missing socket, success, or an unknown transaction.
     */
    suspend fun cancelPayload(buffer: InternalPayloadBuffer): SealedResult {
        val result = connectionCoordinator.cancelPayload(
            buffer.client.toPublic(),
            buffer.id
        )
        // 1008 is answered with SocketNullException before the transaction check, so it never
        // reaches the generic error below.
        if (result == 1008) {
            ConnectionLog.w(TAG, "current socket is null! can not cancel the payload")
            val socketResult = Result.failure<SealedResult>(SocketNullException())
            val channel = ChannelType.CONNECTION
            val exception = socketResult.exceptionOrNull()
            return if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        ConnectionLog.i(
            TAG,
            " new cancel payload with transaction: ${buffer.id}"
        )
        // Only 0 counts as cancelled. Any other value, positive or negative, is reported as a
        // transaction id that could not be found.
        val cancelResult = if (result == 0) {
            Result.success(SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build())
        } else {
            Result.failure(WrappedException("cancel transaction error, cannot find transaction id"))
        }
        val channel = ChannelType.CONNECTION
        return if (cancelResult.isSuccess) {
            PtcLog.i("PTC.ConnResults onSuccess", "it: ${cancelResult.getOrThrow()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val exception = cancelResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Rejects an incoming payload by transaction id with the same sorting as cancelPayload. 1008
     * gives SocketNullException, 0 gives success, and every other code is treated as a missing
     * transaction.
     */
    suspend fun rejectPayload(buffer: InternalPayloadBuffer): SealedResult {
        val result = connectionCoordinator.rejectPayload(
            buffer.client.toPublic(),
            buffer.id
        )
        if (result == 1008) {
            ConnectionLog.w(TAG, "current socket is null! can not accept the payload")
            val socketResult = Result.failure<SealedResult>(SocketNullException())
            val channel = ChannelType.CONNECTION
            val exception = socketResult.exceptionOrNull()
            return if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        ConnectionLog.i(
            TAG,
            "new reject payload with transaction: ${buffer.id}"
        )
        val rejectResult = if (result == 0) {
            Result.success(SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build())
        } else {
            Result.failure(WrappedException("reject transaction error, cannot find transaction id"))
        }
        val channel = ChannelType.CONNECTION
        return if (rejectResult.isSuccess) {
            PtcLog.i("PTC.ConnResults onSuccess", "it: ${rejectResult.getOrThrow()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val exception = rejectResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Asks the raw connection manager for a raw link to the given address, bounded by
     * params.timeout. On success the reply carries the new connection's id.
     */
    suspend fun requestRawConnection(params: RawConnectParams): SealedResult {
        ConnectionLog.d(
            TAG,
            "requestRawConnection - deviceType: ${params.deviceType}, connectType: ${params.connectType}"
        )
        // The manager is resolved from the registry on every call. The connect type is mapped to a
        // connector type and then to a transport type, and ConnectProtocol.NONE is sent when that
        // mapping yields null. If the timeout elapses, the block's null is replaced by
        // ConnectionException code 2.
        val infos = withTimeoutOrNull(params.timeout) {
            (ServiceLocator.instance.container.registry.resolve(RawConnectionManager::class.java)
                    as RawConnectionManager).requestRawConnection(params.address, ConnectorTypes.toTransportType(ConnectorTypes.fromConnectType(params.connectType)) ?: ConnectProtocol.NONE)
        } ?: Result.failure(ConnectionException(2, "requestRawConnection timeout."))
        ConnectionLog.i(
            TAG,
            "requestRawConnection result: $infos"
        )
        val channel = ChannelType.CONNECTION
        return if (infos.isSuccess) {
            val value = infos.getOrThrow()
            PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
            // Only the connection id is copied into the InternalRawConnection reply; no other
            // field of the manager's result is sent.
            val bytes = InternalRawConnection.newBuilder().setConnectionId(value.connectionId).build()
                .toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            builder.build()
        } else {
            val exception = infos.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Waits for a raw connection from the given address, with the same transport mapping and
     * timeout handling as requestRawConnection. The manager is closed before the reply is built.
     */
    suspend fun acceptRawConnection(params: RawConnectParams): SealedResult {
        ConnectionLog.i(
            TAG,
            "acceptRawConnection - deviceType: ${params.deviceType}, connectType: ${params.connectType}"
        )
        // A local lazy delegate, so the registry lookup happens on first use. That first use is
        // inside the timeout block, or at the close call below when the block never ran.
        val rawConnectionManager by CommonUtils.lazyInit {
            ServiceLocator.instance.container.registry.resolve(RawConnectionManager::class.java)
                    as RawConnectionManager
        }
        // Same timeout rule as requestRawConnection: params.timeout is in milliseconds, and a
        // non-positive value fails immediately with ConnectionException(2).
        val infos = withTimeoutOrNull(params.timeout) {
            rawConnectionManager.acceptRawConnection(params.address, ConnectorTypes.toTransportType(ConnectorTypes.fromConnectType(params.connectType)) ?: ConnectProtocol.NONE)
        } ?: Result.failure(ConnectionException(2, "accept raw connection timeout."))
        ConnectionLog.i(
            TAG,
            "acceptRawConnection result: $infos"
        )
        val channelType = ConnectProtocol.NONE
        // close runs on every outcome, including timeout, and always before the reply is
        // built. The manager is the same lazily resolved instance used for the accept.
        rawConnectionManager.close()
        val channel = ChannelType.CONNECTION
        return if (infos.isSuccess) {
            val value = infos.getOrThrow()
            PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
            val bytes = InternalRawConnection.newBuilder().setConnectionId(value.connectionId).build()
                .toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            builder.build()
        } else {
            val exception = infos.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Cancels a pending connect described by the same options that queryExtension builds, but
     * passes no extension args. The reply follows queryExtension's rules, including CANCELLED when
     * the coordinator marks the result cancelled and failure when it carries an error.
     */
    suspend fun cancelConnection(params: ConnectParams): SealedResult {
        val connectDeferred = this.scope.async {
            connectionCoordinator.cancelConnect(buildConnectRequest(params))
        }
        var connectResult = connectDeferred.await()
        val error = connectResult.getOrNull()?.error
        val cancelled = connectResult.getOrNull()?.cancelled ?: false
        // A connect result carrying its own error is reported as a failure
        if (connectResult.isSuccess && error != null) {
            connectResult = Result.failure(error)
        }
        val channel = ChannelType.CONNECTION
        return if (connectResult.isSuccess) {
            val value = connectResult.getOrThrow()
            PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
            val bytes = ConnectionMessageMapper.toConnectionResponse(value)?.toByteString()
            val builder = SealedResult.newBuilder()
                .setResultCode(if (cancelled) ResultCode.CANCELLED else ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            builder.build()
        } else {
            val exception = connectResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }

    /**
     * Looks up a copy record for the device type, model id and package name, and returns it as a
     * StringValue. It does not suspend, and its read of modelIdRes resolves the repository on the
     * first call.
     */
    fun getModelIdResUri(req: ConnectServiceMessages.ModelIdRequest): SealedResult {
        val deviceType = req.deviceType
        val modelId = req.modelId
        val packageName = req.packageName
        val delegate = modelIdRes.delegate
        // Without a delegate no lookup is made: the request fails with WrappedException and gets
        // the ERROR reply.
        val uriResult = if (delegate != null) {
            delegate.buildCopyRecord(deviceType, modelId, packageName)
        } else {
            Result.failure(WrappedException("get ModelIdRes Uri failed,delegate is null"))
        }
        // getOrNull gives null on failure, and that null is what gets passed to the mask for the
        // log line.
        val modelIdPath = uriResult.getOrNull()
        ConnectionLog.d(
            TAG,
            "getModelIdResUri, modelIdPath = ${SensitiveText.mask(modelIdPath)}"
        )
        val channel = ChannelType.CONNECTION
        return if (uriResult.isSuccess) {
            val value = uriResult.getOrThrow()
            PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
            // value.toString() becomes the reply text, so whatever buildCopyRecord returns is sent
            // in its string form.
            val bytes = StringValue
                .newBuilder()
                .setValue(value.toString())
                .build()
                .toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (bytes != null) {
                builder.setData(bytes)
            }
            builder.build()
        } else {
            val exception = uriResult.exceptionOrNull()
            if (exception != null) {
                PtcLog.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    exception, channel,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ChannelErrors.errorCodeOf(channel))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
    }


    companion object {
        private const val TAG = "DeviceConnectionServerImpl"

        /**
         * Maps the request's scheduling strategy to the coordinator's queue mode. Any value
         * besides FIFO, PRIORITY and PREEMPT falls back to FIFO.
         */
        @JvmStatic
        fun ConnectScheduleStrategyType.toScheduleStrategy(): ConnectionQueueMode = when (this) {
            ConnectScheduleStrategyType.FIFO -> ConnectionQueueMode.FIFO
            ConnectScheduleStrategyType.PRIORITY -> ConnectionQueueMode.PRIORITY
            ConnectScheduleStrategyType.PREEMPT -> ConnectionQueueMode.PREEMPT
            else -> ConnectionQueueMode.FIFO
        }

        /**
         * Builds an event message for listeners. The device is converted with DeviceInfoMapper and
         * serialized, and the result is serialized as it is; either field is left unset when its
         * argument is null.
         */
        @JvmStatic
        fun buildConnectionEvent(
            connectionServer: DeviceConnectionServerImpl,
            eventType: ConnectionEvent.EventType,
            deviceInfo: DisplayDevice?,
            result: SealedResult?
        ): ConnectionEvent {
            ConnectionLog.i(
                TAG,
                "buildConnectionEvent: event = $eventType" + ", device=${deviceInfo}" +
                        ", result = ${result?.resultCode}"
            )
            val builder = ConnectionEvent
                .newBuilder()
                .setType(eventType)
            if (deviceInfo != null) {
                builder.setDisplayDevice(DeviceInfoMapper.toProto(deviceInfo).toByteString())
            }
            if (result != null) {
                builder.setResult(result.toByteString())
            }
            return builder.build()
        }

        /**
         * Wraps a P2P physical support code and state in a reply. The Result built here is a
         * success, so the reply has SUCCESS with the serialized P2pPhysicalResult as data.
         */
        @JvmStatic
        fun createP2pResult(code: Int, state: Boolean): SealedResult {
            ConnectionLog.d(
                TAG,
                "createP2pPhysicalSupportedResult: code=$code, state=$state"
            )
            val p2pSupportedResult = ConnectServiceMessages.P2pPhysicalResult
                .newBuilder()
                .setCode(code)
                .setState(state)
                .build()

            val p2pResult = Result.success(p2pSupportedResult)
            val channel = ChannelType.CONNECTION
            return if (p2pResult.isSuccess) {
                val value = p2pResult.getOrThrow()
                PtcLog.i("PTC.ConnResults onSuccess", "it: $value")
                val bytes = value.toByteString()
                val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                if (bytes != null) {
                    builder.setData(bytes)
                }
                builder.build()
            } else {
                val exception = p2pResult.exceptionOrNull()
                if (exception != null) {
                    PtcLog.e("PTC.ConnResults onFailure")
                    androidx.activity.SharedHelpers.failureReply(
                        exception, channel,
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(ChannelErrors.errorCodeOf(channel))
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
        }

        /**
         * Turns ConnectParams into coordinator options. Extras of type "RemoteDevice" take a
         * separate path that uses the remote device's protocol id and temp id. Any other extras
         * are parsed as DeviceInfo2 whatever their type, and a parse failure throws out of this
         * function.
         */
        @JvmStatic
        fun buildConnectRequest(params: ConnectParams): ConnectionOptions2 {
            val extraInfo = if (params.extras != null) {
                ExtensionArgs.parseFrom(params.extras)
            } else {
                null
            }
            if (extraInfo?.type == "RemoteDevice") {
                val remoteDeviceInfo = RemoteDeviceInfo.parseFrom(extraInfo.args)
                var identityToken: String? = null
                // The identity token comes only from an extension typed "AuthMessage", decoded as
                // UTF-8, and is stored in serialNumber. In every other case serialNumber is left
                // null.
                if (params.extension.type == "AuthMessage") {
                    identityToken = params.extension.args.toString(Charsets.UTF_8)
                }

                // Example: RTC_CONNECT gives initiateConnectorType RTC_CONNECT, and any other
                // connect type starts over GATT. connectorType is mapped separately by
                // ConnectorTypes, so the two fields can differ.
                val initType = when (params.connectType) {
                    ConnectType.RTC_CONNECT -> {
                        ConnectorType.RTC_CONNECT
                    }

                    else -> {
                        ConnectorType.GATT
                    }
                }
                val connectType = ConnectorTypes.fromConnectType(params.connectType)

                // Missing ids become empty strings rather than null. This branch never sets
                // isBleConnectable.
                val options = ConnectionOptions2(
                    agentClient = params.client.toPublic(),
                    protocolDeviceId = remoteDeviceInfo.getProtocolDeviceId() ?: "",
                    tempId = remoteDeviceInfo.getTempId() ?: "",
                    openConnectionMode = params.openConnectionMode,
                    scheduleStrategy = params.scheduleType.toScheduleStrategy(),
                    initiateConnectorType = initType,
                    connectorType = connectType
                ).apply {
                    this.serialNumber = identityToken
                }
                return options
            }
            // With no extras, deviceInfo is null, so both ids are empty and isBleConnectable stays
            // false.
            val deviceInfo = if (extraInfo != null) {
                DeviceInfo2.parseFrom(extraInfo.args)
            } else {
                null
            }
            var isBleConnectable = false
            val hash = deviceInfo?.accountHash
            // The account service is resolved only when there is a hash to compare. If the lookup
            // yields null, ResolveException is thrown out of this function, and through
            // queryExtension's await.
            if (deviceInfo != null && hash != null) {
                val passportService by CommonUtils.lazyInit {
                    ServiceLocator.instance.container.registry.resolve(PassportService::class.java)
                        ?: throw ResolveException("can not resolve class: " + PassportService::class.java.name)
                }
                // True only when the device's account hash bytes equal the local account hash byte
                // for byte. contentEquals compares array contents, not references.
                isBleConnectable =
                    (passportService as PassportService).getAccountHash().contentEquals(hash.toByteArray())
            }
            val initType = when (params.connectType) {
                ConnectType.RTC_CONNECT ->
                    ConnectorType.RTC_CONNECT

                else ->
                    // 默认 gatt
                    ConnectorType.GATT
            }
            val connectType = ConnectorTypes.fromConnectType(params.connectType)
            return ConnectionOptions2(
                agentClient = params.client.toPublic(),
                protocolDeviceId = deviceInfo?.protocolDeviceId ?: "",
                tempId = deviceInfo?.hostAddress ?: "",
                openConnectionMode = params.openConnectionMode,
                scheduleStrategy = params.scheduleType.toScheduleStrategy(),
                initiateConnectorType = initType,
                connectorType = connectType
            ).apply {
                this.isBleConnectable = isBleConnectable
            }
        }

        /**
         * Converts a display config message into a global connect request. The connect type goes
         * through ConnectType.forNumber and ConnectorTypes, channelType indexes
         * LinkChannelType.values(), and the extra and direct decision blocks are copied only when
         * present.
         */
        @JvmStatic
        fun convertRequest(request: ChannelRequestMessage): ChannelRequest {
            val extraOptions = if (request.extra != null) {
                val extra = request.extra
                ChannelExtraOptions(
                    extra.force,
                    extra.addBlacklist,
                    extra.isCloseAll,
                    pkg = extra.pkg,
                    pid = extra.pid
                )
            } else {
                null
            }
            // advFreq is the only field converted, into its string form. The other fields are
            // passed by position, so their order must match the DirectDecisionInfo constructor.
            val decisionInfo = if (request.directDecision != null) {
                val directDecision = request.directDecision
                DirectDecisionInfo(
                    directDecision.macAddress,
                    directDecision.advFreq.toString(),
                    directDecision.remoteIp,
                    directDecision.ssid,
                    directDecision.tag,
                    directDecision.deviceId,
                    directDecision.kscAlias,
                    directDecision.deviceKsc,
                    directDecision.name,
                    directDecision.password
                )
            } else {
                null
            }
            // channelType is used as an index into the enum's values. It must lie between zero and
            // the number of values minus one, or an ArrayIndexOutOfBoundsException is thrown.
            return ChannelRequest(
                ConnectorTypes.fromConnectType(ConnectType.forNumber(request.connectType)),
                LinkChannelType.values()[request.channelType],
                extraOptions,
                decisionInfo
            )
        }
    }
}
