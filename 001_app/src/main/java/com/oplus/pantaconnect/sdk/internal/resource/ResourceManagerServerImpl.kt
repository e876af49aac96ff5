/*
 * Sends a getResourceList request with an empty payload to the device manager over AppIpc and
 * parses the returned bytes.
 */
package com.oplus.pantaconnect.sdk.internal.resource

import app.devicemgr.IosShareDiscovery
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger

class ResourceManagerServerImpl: ResourceManagerServer {
    private val logger = SdkLogger.getDefault("ResourceManagerServerImpl")

    override fun getResourceList(): IosShareDiscovery {
        logger.debug("getResourceList")
        return try {
            val byteArray = AppIpc.remoteRequest(RequestScope.DEVICE_MANAGER, "getResourceList", data = ByteArray(0))
            IosShareDiscovery.parseFrom(byteArray)
        } catch (e: Exception) {
            logger.error("getResourceList exception: $e")
            IosShareDiscovery.newBuilder().build()
        }
    }
}
