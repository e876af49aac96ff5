/*
 * Receives display-device list changes, serializes them once to proto bytes, and pushes them
 * through the provider's advertiseDeferreds callbacks under the
 * "registerDisplayDeviceStateListener" name. A positive uid narrows delivery to one matching key,
 * and otherwise every callback receives the data.
 */
package discovery2

import app.connection4.DevicesCallback
import app.connection4.DisplayDeviceMapper
import com.oplus.peldato.connectionservice.DisplayDevice

/**
 * Discovery服务侧接收来自connection服务侧显示设备列表的转发监听器
 */
class DisplayDeviceListener(
    private val provider: DiscoveryRequestServerImpl
) : DevicesCallback {

    /**
     * Keys are expected to split on ":" into exactly three parts, with the uid in the middle part.
     */
    private val stringParts = 3

    override fun onDevicesChanged(devices: List<DisplayDevice>, uid: Int?) {
        val data = DisplayDeviceMapper.toProtoList(devices).toByteArray()
        if (uid != null && uid > 0) {
            // uid大于0：只通知key中包含该uid的监听
            provider.advertiseDeferreds
                .keys.find { key ->
                    val parse = key.split(":")
                    parse.size == stringParts && parse[1] == uid.toString()
                }?.let { key ->
                    val identityKey = key
                    provider.advertiseDeferreds[identityKey]?.invoke("registerDisplayDeviceStateListener", data)
                }
        } else {
            // uid为空或不大于0：通知所有监听
            provider.advertiseDeferreds.values.forEach {
                it?.invoke("registerDisplayDeviceStateListener", data)
            }
        }
    }

}
