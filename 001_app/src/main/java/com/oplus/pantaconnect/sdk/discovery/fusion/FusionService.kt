/*
 * Declares the SDK's fusion API for publishing a service, querying or listening for a remote
 * device's services, and binding, unbinding or activating ANCS. All calls except
 * getServiceDataFromIntent complete through a CompletableFuture.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

import android.content.Intent
import java.util.concurrent.CompletableFuture

interface FusionService {

    fun publishService(serviceInfo: ServiceInfo, options: FusionPublishOptions): CompletableFuture<Boolean>

    fun queryRemoteServiceInfo(
        remoteGuid: String,
        options: FusionDiscoveryOptions,
        callback: QueryResultCallback
    ): CompletableFuture<Boolean>

    fun registerServiceListener(
        remoteGuid: String,
        options: FusionDiscoveryOptions,
        listener: ServiceListener
    ): CompletableFuture<Boolean>

    fun bindAncs(options: BindAncsOptions): CompletableFuture<Boolean>

    fun unbindAncs(remoteGuid: String): CompletableFuture<Boolean>

    fun activeAncs(bluetoothGuid: String, active: Boolean): CompletableFuture<ServiceNode>

    fun getServiceDataFromIntent(intent: Intent): ServiceNode?

    companion object {
        // @JvmStatic lets Java callers write FusionService.create() without Companion, and each
        // call returns a new FusionServiceImpl.
        @JvmStatic
        fun create(): FusionService {
            return FusionServiceImpl()
        }
    }
}
