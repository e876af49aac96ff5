/*
 * Runs the blocking server call through supplyAsync on the default async executor and converts the
 * reply with wrapper.
 */
package com.oplus.pantaconnect.sdk.internal.resource

import java.util.concurrent.CompletableFuture

internal class ResourceManagerImpl : ResourceManager {

    private val resourceManagerServer = createResourceManagerService()

    override fun getResourceList(): CompletableFuture<List<ResourceInfo>> =
        CompletableFuture.supplyAsync {
            resourceManagerServer.getResourceList().wrapper()
        }
}
