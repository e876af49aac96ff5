/*
 * Converts the discovery reply into ResourceInfo values: the list extension maps each entry, in
 * order, through the private per-entry wrapper, which copies six fields.
 */
@file:JvmName("ResourceManagerKt")

package com.oplus.pantaconnect.sdk.internal.resource

import app.devicemgr.ConnectCallback
import app.devicemgr.IosShareDiscovery

internal fun IosShareDiscovery.wrapper(): List<ResourceInfo> {
    val resourceInfoList = arrayListOf<ResourceInfo>()
    resourceInfosList.forEach {
        resourceInfoList.add(it.wrapper())
    }
    return resourceInfoList
}

private fun ConnectCallback.wrapper(): ResourceInfo {
    return ResourceInfo(
        deviceId = deviceId,
        kind = kind,
        version = version,
        metaData = metaDataMap,
        spec = specMap,
        status = statusMap
    )
}
