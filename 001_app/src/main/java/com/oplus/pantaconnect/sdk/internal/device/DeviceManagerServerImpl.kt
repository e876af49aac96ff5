/*
 * Fetches the device record over IPC and parses it. On any exception it logs the error and returns
 * an empty default record, so callers get default field values rather than an error.
 */
package com.oplus.pantaconnect.sdk.internal.device

import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import app.devicemgr.DeviceRecord2

class DeviceManagerServerImpl : DeviceManagerServer {
    private val logger = SdkLogger.getDefault("DeviceManagerServiceImpl")

    /**
     * 获取设备信息
     * @return DeviceRecord2 protobuf 对象
     */
    override fun getDeviceInfo(): DeviceRecord2 {
        logger.debug("getDeviceInfo")
        try {
            // The remote method takes no parameters, so an empty payload is sent.
            val emptyRequest = byteArrayOf()
            val response = AppIpc.remoteRequest(
                requestScope = RequestScope.DEVICE_MANAGER,
                method = "getDeviceInfo",
                data = emptyRequest
            )
            return DeviceRecord2.parseFrom(response)
        } catch (e: Exception) {
            logger.error("getDeviceInfo exception: $e")
        }
        return DeviceRecord2.newBuilder().build()
    }
}
