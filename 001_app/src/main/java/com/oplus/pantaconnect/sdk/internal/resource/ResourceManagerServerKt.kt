/*
 * Factory that builds a new server instance on each call.
 */
@file:JvmName("ResourceManagerServerKt")

package com.oplus.pantaconnect.sdk.internal.resource

fun createResourceManagerService(): ResourceManagerServer {
    return ResourceManagerServerImpl()
}
