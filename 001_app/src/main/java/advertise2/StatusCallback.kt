/*
 * Receives on/off notices for each interface, each with a message that describes the cause.
 */
package advertise2

import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType

interface StatusCallback {
    /**
     * 网络相关功能已关闭
     */
    fun onUnavailable(nif:NetInterfaceType, message: String)

    /**
     * 网络相关功能已开启
     */
    fun onAvailable(nif:NetInterfaceType, message: String)
}
