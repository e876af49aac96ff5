/*
 * create returns the default implementation, whose resource list arrives asynchronously as a
 * future.
 */
package com.oplus.pantaconnect.sdk.internal.resource

import java.util.concurrent.CompletableFuture

interface ResourceManager {
    fun getResourceList(): CompletableFuture<List<ResourceInfo>>

    companion object {
        @JvmStatic
        fun create():ResourceManager{
            return ResourceManagerImpl()
        }
    }
}
