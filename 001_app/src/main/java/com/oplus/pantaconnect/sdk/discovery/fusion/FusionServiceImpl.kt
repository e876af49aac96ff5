/*
 * Sends fusion discovery and ANCS requests to a remote service through AppIpc and turns the
 * replies into CompletableFuture results or listener calls. Each public method first checks its
 * ids and returns an already-failed future when one is empty. Otherwise it builds protobuf params
 * on a supplyAsync thread and calls AppIpc.remoteRequest with the operation name. Agent clients
 * are built from identityHash and the service id, so every request from one instance carries the
 * same identity. Listener events come back through handleEvents, and a queryLocalServiceInfo event
 * starts a second, fire-and-forget request in responseLocalServiceInfo.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.fusionservice.ActiveAncsParams
import com.oplus.pantaconnect.fusionservice.BindAncsParam
import com.oplus.pantaconnect.fusionservice.FusionPublishParams
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams
import com.oplus.pantaconnect.fusionservice.ServiceListenerEvent
import com.oplus.pantaconnect.fusionservice.ServiceNodeParams
import com.oplus.pantaconnect.fusionservice.UnbindAncsParam
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.impl.AgentsRegister
import com.oplus.pantaconnect.sdk.impl.agentRegister
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture
import java.util.function.Supplier

/**
 * agentsRegister defaults to the shared agentRegister and is used only to build the client
 * descriptor included in discovery, query, publish and local-info requests.
 */
class FusionServiceImpl(private val agentsRegister: AgentsRegister = agentRegister) : FusionService {

    /**
     * Recomputed on each access from System.identityHashCode, so it stays the same for the life of
     * this instance and is passed to every buildInternalAgentClient call made here.
     */
    private val identityHash: String get() = System.identityHashCode(this).toString()

    @Suppress("MemberVisibilityCanBePrivate")
    internal val logger: SdkLogger = SdkLogger.getDefault("FusionDiscoveryImpl")

    /**
     * Scope given to every AppIpc call in this class except publishService, which passes
     * RequestScope.DISCOVERY directly.
     */
    private var requestScope: RequestScope = RequestScope.DISCOVERY

    override fun bindAncs(options: BindAncsOptions): CompletableFuture<Boolean> {
        // Both fields must be non-empty; otherwise the caller gets a failed future and no IPC
        // request is made.
        if (options.deviceId.isEmpty() || options.bluetoothMac.isEmpty()) {
            return CompletableFuture<Boolean>().apply {
                completeExceptionally(IllegalArgumentException("bindAncs failed, deviceId or bluetoothMac is empty."))
            }
        }

        // The returned future is completed from the IPC callback, or exceptionally when the
        // supplyAsync block throws; the block's own result is discarded.
        return CompletableFuture<Boolean>().apply {
            // supplyAsync with no executor runs on the common ForkJoinPool, so the params are
            // built and the request is sent off the caller's thread.
            CompletableFuture.supplyAsync {
                logger.printPTCSdkInfo()
                val params = BindAncsParam.newBuilder()
                    .setBluetoothMac(options.bluetoothMac)
                    .setDeviceName(options.deviceName)
                    .setDeviceType(options.deviceType.type)
                    .setProtocolDeviceId(options.deviceId)
                    .build()
                logger.info("bindAncs params=${params}")
                // With the callback form, the future stays pending until AppIpc invokes this
                // lambda; if the lambda never runs, the future never completes.
                AppIpc.remoteRequest(requestScope, "bindAncs", params.toByteArray()) {
                    val sealedResult = SealedResult.parseFrom(it)
                    logger.info("bindAncs result=$sealedResult")

                    // Any result code other than SUCCESS fails the future with a
                    // ServerRemoteException carrying that code's number and the server message.
                    if (sealedResult.resultCode == ResultCode.SUCCESS) {
                        this.complete(true)
                    } else {
                        this.completeExceptionally(
                            ServerRemoteException(sealedResult.resultCode.number, sealedResult.message)
                        )
                    }
                }
            }.whenComplete { _, t -> if (t != null) this.completeExceptionally(t) }
        }
    }

    override fun unbindAncs(protocolDeviceId: String): CompletableFuture<Boolean> {
        if (protocolDeviceId.isEmpty()) {
            return CompletableFuture<Boolean>().apply {
                completeExceptionally(IllegalArgumentException("unbindAncs failed, protocolDeviceId is empty."))
            }
        }
        return CompletableFuture<Boolean>().apply {
            // The explicit Supplier<Unit> selects the supplyAsync overload; the block yields Unit,
            // which is discarded just as in bindAncs.
            CompletableFuture.supplyAsync (Supplier<Unit> {
                logger.printPTCSdkInfo()
                val params = UnbindAncsParam.newBuilder().setProtocolDeviceId(protocolDeviceId).build()
                logger.info("unbindAncs params=${params}")
                AppIpc.remoteRequest(requestScope, "unbindAncs", params.toByteArray()) {
                    val sealedResult = SealedResult.parseFrom(it)
                    logger.info("unbindAncs result=$sealedResult")

                    if (sealedResult.resultCode == ResultCode.SUCCESS) {
                        this.complete(true)
                    } else {
                        this.completeExceptionally(
                            ServerRemoteException(sealedResult.resultCode.number, sealedResult.message)
                        )
                    }
                }
            }).whenComplete { _, t -> if (t != null) this.completeExceptionally(t) }
        }
    }

    override fun activeAncs(
        protocolDeviceId: String,
        enable: Boolean
    ): CompletableFuture<ServiceNode> {
        if (protocolDeviceId.isEmpty()) {
            return CompletableFuture<ServiceNode>().apply {
                completeExceptionally(IllegalArgumentException("activeAncs failed, protocolDeviceId is empty."))
            }
        }

        return CompletableFuture<ServiceNode>().apply {
            CompletableFuture.supplyAsync {
                logger.printPTCSdkInfo()
                val params = ActiveAncsParams.newBuilder()
                    .setEnable(enable)
                    .setProtocolDeviceId(protocolDeviceId)
                    .build()
                logger.info("activeAncs params:$params")
                AppIpc.remoteRequest(requestScope, "activeAncs", params.toByteArray()) { response ->
                    val sealedResult = SealedResult.parseFrom(response)
                    if (sealedResult.resultCode == ResultCode.SUCCESS) {
                        // On success, sealedResult.data holds a serialized ServiceNodeParams,
                        // which is converted into the ServiceNode that completes the future.
                        val serviceNode = ServiceNodeParams.parseFrom(sealedResult.data)
                            .toServiceNode()
                        logger.info("activeAncs response, serviceNode=$serviceNode")
                        this.complete(serviceNode)
                    } else {
                        this.completeExceptionally(
                            ServerRemoteException(sealedResult.resultCode.number, sealedResult.message)
                        )
                    }
                }
            }.whenComplete { _, t -> if (t != null) this.completeExceptionally(t) }
        }
    }

    /**
     * Callers must be on API 33 or higher, as the annotation requires.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun registerServiceListener(
        serviceId: String, options: FusionDiscoveryOptions, listener: ServiceListener
    ): CompletableFuture<Boolean> {
        if (serviceId.isEmpty()) {
            return CompletableFuture<Boolean>().apply {
                completeExceptionally(IllegalArgumentException("registerServiceListener failed, serviceId is empty."))
            }
        }

        // This future completes with true once remoteRequest returns, regardless of any events
        // that later reach the callback.
        val future = CompletableFuture.supplyAsync(
            {
                logger.printPTCSdkInfo()
                // The params carry a Seeker-role client keyed by identityHash and serviceId,
                // together with the discovery options.
                val params = options.toParams(
                    agentsRegister.buildInternalAgentClient(
                        identityHash, serviceId, Role.Seeker
                    )
                )
                logger.info("publishService serviceId: $serviceId, options: $options")
                AppIpc.remoteRequest(
                    requestScope,
                    "registerServiceListener",
                    params.toByteArray()
                ) {
                    // Each callback delivers one ServiceListenerEvent; a parse or listener failure
                    // is logged and reported as false rather than thrown back into AppIpc.
                    try {
                        val event = ServiceListenerEvent.parseFrom(it)
                        handleEvents(listener, event)
                        return@remoteRequest true
                    } catch (t: Throwable) {
                        logger.error("registerServiceListener callback error: ${t.message}")
                        return@remoteRequest false
                    }
                }
                return@supplyAsync true
            }
        )

        return future
    }

    /**
     * Dispatches on the event's type string on whichever thread AppIpc uses for the callback; for
     * example, "onServiceFound" parses args into a ServiceNode for the listener, and unknown types
     * are only logged.
     */
    internal fun handleEvents(listener: ServiceListener, event: ServiceListenerEvent) {
        when (event.type) {
            "onServiceFound" -> {
                listener.onServiceFound(ServiceNodeParams.parseFrom(event.args).toServiceNode())
            }

            "queryLocalServiceInfo" -> {
                // A null answer from the listener means no reply is sent.
                listener.queryLocalServiceInfo()?.let {
                    responseLocalServiceInfo(it)
                }
            }

            else -> {
                logger.warning("ignore the event(${event.type})")
            }
        }
    }

    /**
     * Fire-and-forget: nothing is returned to the caller, and every failure is only logged. The
     * client is built from the ServiceInfo's own serviceId, with the Seeker role.
     */
    private fun responseLocalServiceInfo(serviceInfo: ServiceInfo) {
        CompletableFuture.runAsync {
            try {
                val client = agentsRegister.buildInternalAgentClient(
                    identityHash, serviceInfo.serviceId, Role.Seeker
                )
                logger.printPTCSdkInfo()
                val params = FusionPublishParams.newBuilder()
                    .setClient(client)
                    .setServiceInfo(serviceInfo.toParam())
                    .build()

                logger.info("responseLocalServiceInfo args:$params")
                // This overload takes no callback and returns the response bytes directly,
                // blocking the pool thread until the reply arrives.
                val response = AppIpc.remoteRequest(
                    requestScope, "responseLocalServiceInfo",
                    params.toByteArray()
                )

                val sealedResult = SealedResult.parseFrom(response)
                if (sealedResult.resultCode != ResultCode.SUCCESS) {
                    logger.error("responseLocalServiceInfo result error: ${sealedResult.message}")
                }
            } catch (e: Exception) {
                // Only Exceptions are caught here; any other Throwable reaches the exceptionally
                // handler below, which logs it and yields null.
                logger.error("Failed to response local service info", e)
            }
        }.exceptionally {
            logger.error("Async task failed", it)
            null
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun queryRemoteServiceInfo(
        serviceId: String, options: FusionDiscoveryOptions, callback: QueryResultCallback
    ): CompletableFuture<Boolean> {
        if (serviceId.isEmpty()) {
            return CompletableFuture<Boolean>().apply {
                completeExceptionally(IllegalArgumentException("queryRemoteServiceInfo failed, serviceId is empty."))
            }
        }

        // The returned future reports only that the request was sent; results come later through
        // callback.onResult, once per reply AppIpc delivers.
        return CompletableFuture.supplyAsync(
            {
                logger.printPTCSdkInfo()
                val params = options.toParams(
                    agentsRegister.buildInternalAgentClient(
                        identityHash, serviceId, Role.Seeker
                    )
                )
                logger.info("queryRemoteServiceInfo args:${params}")
                AppIpc.remoteRequest(requestScope, "queryRemoteServiceInfo", params.toByteArray()) {
                    // A parse failure here is not caught, so it goes to AppIpc rather than to the
                    // caller.
                    val serviceInfo = ServiceInfoParams.parseFrom(it).parse()
                    logger.debug("queryRemoteServiceInfo, onResult: $serviceInfo")
                    callback.onResult(serviceInfo)
                    true
                }
                true
            }
        )
    }

    override fun publishService(
        serviceInfo: ServiceInfo,
        options: FusionPublishOptions
    ): CompletableFuture<Boolean> {
        // Publishing needs both a non-empty serviceId and non-empty serviceData.
        if (serviceInfo.serviceId.isEmpty() || serviceInfo.serviceData.isEmpty()) {
            return CompletableFuture<Boolean>().apply {
                completeExceptionally(IllegalArgumentException("publishService failed, ServiceInfo is invalid."))
            }
        }

        // The request is synchronous inside the async block: success completes the future with
        // true, and failure makes supplyAsync complete it exceptionally with the thrown exception.
        return CompletableFuture.supplyAsync {
            logger.printPTCSdkInfo()

            // Publishing uses the Provider role, while listening, querying and local-info replies
            // use Seeker.
            val params = options.toParams(
                agentsRegister.buildInternalAgentClient(
                    identityHash, serviceInfo.serviceId, Role.Provider
                ), serviceInfo
            )
            logger.info("publishService serviceId: ${serviceInfo.serviceId}, options: $options")
            val stringResult =
                AppIpc.remoteRequest(RequestScope.DISCOVERY, "publishService", params.toByteArray())
            val sealedResult = SealedResult.parseFrom(stringResult)
            if (sealedResult.resultCode != ResultCode.SUCCESS) {
                logger.error("publishService result error: ${sealedResult.message}")
            }
            if (sealedResult.resultCode != ResultCode.SUCCESS) {
                // The exception number comes from sealedResult.errorCode, not from resultCode as
                // in the ANCS methods.
                throw ServerRemoteException(sealedResult.errorCode.number, sealedResult.message)
            }
            return@supplyAsync true
        }
    }

    override fun getServiceDataFromIntent(intent: Intent): ServiceNode? {
        // Reads the Bundle stored under "serviceNode"; if it is absent, the method returns null.
        intent.getBundleExtra("serviceNode")?.let {
            return it.toServiceNode()
        }
        return null
    }

    companion object {
        /** The posted step that answers a local service info request of [impl]. */
        @JvmStatic
        fun responseLocalServiceInfoTask(impl: FusionServiceImpl?, serviceInfo: ServiceInfo?) {
            // If either argument is null, the call does nothing.
            if (impl != null && serviceInfo != null) {
                impl.responseLocalServiceInfo(serviceInfo)
            }
        }
    }
}
