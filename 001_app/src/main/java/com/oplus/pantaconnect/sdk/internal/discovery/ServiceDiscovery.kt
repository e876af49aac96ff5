/*
 * Starts advertising or discovery for one service id and passes connection events on to a
 * ConnectionLifecycleCallback. Before each start call, the service's protobuf settings are built
 * and stored under the service id in the registered ServiceDiscoverySdkExtension. The options are
 * then tagged with that extension's type, so the stored settings can be found by type and id. If
 * no such extension is registered, storing is skipped and the start call still goes ahead. Only
 * the onConnectionInitiated event is forwarded, and payloads are never read.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import android.content.Intent
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.connection.ConnectionCallback
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions
import com.oplus.pantaconnect.sdk.discovery.Discovery
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import com.oplus.pantaconnect.sdk.impl.attachConnectionCallback
import com.oplus.pantaconnect.sdk.internal.connection.ConnectionLifecycleCallback
import java.util.concurrent.CompletableFuture

/**
 * Default service id for startServiceDiscovery; it serves as both client id and map key in the
 * extension.
 */
internal const val SERVICE_SYSTEM_SERVICE_ID = "com.oplus.pantaconnect.service.discovery"
/**
 * Must equal ServiceDiscoverySdkExtension's default type, so the lookups below find that extension
 * and the tagged options point to it.
 */
private const val SERVICE_DISCOVERY_EXTENSION_TYPE = "service-discovery-sdk-extension-v1"
/**
 * Matched exactly against incoming event types; a different spelling or case is silently dropped.
 */
private const val INTERNAL_EVENT_TYPE_CONNECTION_INITIATED = "onConnectionInitiated"

/**
 * Wraps the lifecycle callback with the same event filter that startServiceAdvertising uses, with
 * serviceId as the channel name.
 */
internal fun Intent.attachConnectionLifecycleCallback(
    serviceId: String,
    callback: ConnectionLifecycleCallback
) = attachConnectionCallback(
    channelName = serviceId,
    callback = object : ConnectionCallback {

        override fun onAgentConnected(agent: Agent) {
            callback.onAgentConnected(agent = agent)
        }

        override fun onConnectionEvent(
            agent: Agent,
            eventType: String,
            payload: ByteArray
        ) {
            // Any other event type falls through the when and is ignored, with no error.
            when (eventType) {
                INTERNAL_EVENT_TYPE_CONNECTION_INITIATED -> {
                    callback.onConnectionInitiated(
                        agent = agent
                    )
                }
            }
        }
    }
)

internal fun Discovery.startServiceAdvertising(
    serviceId: String,
    options: ServiceAdvertisingOptions,
    callback: ConnectionLifecycleCallback
): CompletableFuture<Boolean> {
    (PlatformInitialization.sdkExtension
        ?.getDiscoveryExtension(SERVICE_DISCOVERY_EXTENSION_TYPE)
            as? ServiceDiscoverySdkExtension)?.advertiseParams?.let {
        // The map is keyed by serviceId, so a second call for the same id replaces the earlier
        // settings; they are stored before startAdvertising is called.
        it[serviceId] = options.toServiceAdvertisingParams(serviceName = serviceId)
    }
    // serviceId is also the client id; only strategy and wakeup go into the public options, and
    // the other settings travel in the stored message.
    return this.startAdvertising(
        clientId = serviceId,
        options = AdvertisingOptions(
            strategy = options.discoveryStrategy,
            wakeup = options.wakeup
        ).apply {
            extensionType = SERVICE_DISCOVERY_EXTENSION_TYPE
        },
        callback = object : ConnectionCallback {

            override fun onAgentConnected(agent: Agent) {
                callback.onAgentConnected(agent = agent)
            }

            override fun onConnectionEvent(
                agent: Agent,
                eventType: String,
                payload: ByteArray
            ) {
                when (eventType) {
                    INTERNAL_EVENT_TYPE_CONNECTION_INITIATED -> {
                        callback.onConnectionInitiated(
                            agent = agent
                        )
                    }
                }
            }
        }
    )
}

/**
 * serviceId defaults to the shared system id, so callers who omit it use one map entry and
 * overwrite each other's discovery settings.
 */
internal fun Discovery.startServiceDiscovery(
    serviceId: String = SERVICE_SYSTEM_SERVICE_ID,
    options: ServiceDiscoveryOptions,
    callback: DiscoveryCallback
): CompletableFuture<Boolean> {
    (PlatformInitialization.sdkExtension
        ?.getDiscoveryExtension(SERVICE_DISCOVERY_EXTENSION_TYPE)
            as? ServiceDiscoverySdkExtension)?.discoveryParams?.let {
        it[serviceId] = options.toServiceDiscoveryParams(serviceName = serviceId)
    }
    // The caller's DiscoveryCallback is passed through unchanged, with no event filtering.
    return this.startDiscovery(
        clientId = serviceId,
        options = DiscoveryOptions(
            strategy = options.discoveryStrategy,
            wakeup = options.wakeup
        ).apply {
            extensionType = SERVICE_DISCOVERY_EXTENSION_TYPE
        },
        callback = callback
    )
}

/** The calls above in the form that their callers name them: ServiceDiscovery.x(receiver, ...). */
internal object ServiceDiscovery {
    fun attachConnectionLifecycleCallback(intent: Intent, serviceId: String, callback: ConnectionLifecycleCallback) =
        intent.attachConnectionLifecycleCallback(serviceId, callback)

    fun startServiceAdvertising(
        discovery: Discovery,
        serviceId: String,
        options: ServiceAdvertisingOptions,
        callback: ConnectionLifecycleCallback
    ) = discovery.startServiceAdvertising(serviceId, options, callback)

    /**
     * Keeps the same serviceId default, so callers can omit it here too.
     */
    fun startServiceDiscovery(
        discovery: Discovery,
        serviceId: String = SERVICE_SYSTEM_SERVICE_ID,
        options: ServiceDiscoveryOptions,
        callback: DiscoveryCallback
    ) = discovery.startServiceDiscovery(serviceId, options, callback)
}
