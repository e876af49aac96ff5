/*
 * Holds a device's two ids, its model and a resource model id, with a hand-written toString in
 * place of the generated one.
 */
package com.oplus.peldato.devicemgr.bean

import androidx.annotation.Keep
import app.contract.ModelId

/**
 * Description: 设备的 meta 数据
 */
@Keep
data class DeviceMetaData(
    /** 设备 deviceId **/
    var deviceId: String? = null,
    /** 协议层的设备 id **/
    var protocolDeviceId: String? = null,
    /** 设备型号 **/
    var deviceModel: String? = null,
    /** 资源Id **/
    val resourceModelId: ModelId? = null,
) {
    override fun toString(): String {
        // Both ids print inside single quotes, so a null id shows as 'null'.
        return "DeviceMetaData(deviceID='$deviceId', protocolDeviceId='$protocolDeviceId', deviceModel=$deviceModel),resourceModelId=$resourceModelId)"
    }
}
