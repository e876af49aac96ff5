/*
 * Receives fusion discovery callbacks and only logs them. Found service nodes and stop events are
 * logged, and nothing else is stored or forwarded.
 */
package wifi5

import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import log2.AppCoreLog

class DiscoveryServiceListener : ServiceListener {
    /**
     * Returning null offers no local service description to the discovery side.
     */
    override fun queryLocalServiceInfo(): ServiceInfo? {
        AppCoreLog.logDebugTagged(
            "LinkSwitchMgrDiscoveryCallback",
            "LinkSwitchMgrDiscoveryCallback queryLocalServiceInfo"
        )
        return null
    }

    override fun onServiceFound(serviceNode: ServiceNode) {
        AppCoreLog.logDebugTagged(
            "LinkSwitchMgrDiscoveryCallback",
            "LinkSwitchMgrDiscoveryCallback onServiceFound serviceNode=" + serviceNode
        )
    }

    /**
     * errorCode and desc are logged as received, with no retry or cleanup.
     */
    override fun onRegisterServiceStop(errorCode: Int, desc: String) {
        AppCoreLog.logDebugTagged(
            "LinkSwitchMgrDiscoveryCallback",
            "LinkSwitchMgrDiscoveryCallback onRegisterServiceStop errorCode=$errorCode, desc=$desc"
        )
    }
}
