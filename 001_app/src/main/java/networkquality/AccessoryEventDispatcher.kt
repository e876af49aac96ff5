/*
 * Fans accessory events out to every registered AccessoryListener. The major code picks the
 * callback: 111 means connected, 115 means disconnected and 114 means state changed. For the first
 * two, minor is passed on as the error code. Any other major code reaches no callback.
 */
package networkquality

import app.accessory.AccessoryInfo
import java.util.concurrent.CopyOnWriteArrayList

object AccessoryEventDispatcher {

    /**
     * CopyOnWriteArrayList lets NetworkQualityManager add or remove its listener while a dispatch
     * loop is running; each loop iterates over a snapshot of the list.
     */
    val listeners = CopyOnWriteArrayList<AccessoryListener>()

    interface AccessoryListener {
        fun onAccessoryStateChanged(accessoryInfo: AccessoryInfo)
        fun onAccessoryDisconnected(errorCode: Int, accessoryInfo: AccessoryInfo)

        fun onAccessoryConnected(errorCode: Int, accessoryInfo: AccessoryInfo)
    }

    fun dispatchAccessoryEvent(major: Int, minor: Int, accessoryInfo: AccessoryInfo) {
        for (listener in listeners) {
            when (major) {
                111 -> {
                    //设备连接成功，第二个参数是error_code
                    listener.onAccessoryConnected(minor, accessoryInfo)
                }

                115 -> {
                    //设备断开连接，第二个参数是error_code
                    listener.onAccessoryDisconnected(minor, accessoryInfo)
                }

                114 -> {
                    //设备状态变化
                    listener.onAccessoryStateChanged(accessoryInfo)
                }
            }
        }
    }
}
