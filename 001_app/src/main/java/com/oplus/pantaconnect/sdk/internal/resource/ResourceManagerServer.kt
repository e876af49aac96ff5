/*
 * Contract for fetching the raw resource-list reply before its conversion to ResourceInfo.
 */
package com.oplus.pantaconnect.sdk.internal.resource

import app.devicemgr.IosShareDiscovery

interface ResourceManagerServer {
    fun getResourceList(): IosShareDiscovery
}
