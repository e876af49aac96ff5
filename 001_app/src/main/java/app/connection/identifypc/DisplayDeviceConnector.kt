/*
 * Declares callbacks for display-device connect, disconnect and unpair events, plus a state query
 * by id. defaultConnector is built from IdentifyPcPairScheduler through CommonUtils.lazyOf.
 */
package app.connection.identifypc

import app.codec.CommonUtils
import com.oplus.peldato.connectionservice.DisplayDevice

interface DisplayDeviceConnector {

    // 设备连接状态
    fun onDeviceConnected(device: DisplayDevice)
    fun onDeviceDisconnected(device: DisplayDevice)
    fun onDeviceUnpaired(device: DisplayDevice)

    // 查询设备状态
    fun getDeviceState(deviceId: String) : String

    companion object {
        val defaultConnector = CommonUtils.lazyOf { IdentifyPcPairScheduler() }
    }
}
