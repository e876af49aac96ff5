/*
 * Callbacks for found service nodes and stopped registration; local info defaults to null.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion

interface ServiceListener {
    fun onServiceFound(node: ServiceNode)
    fun onRegisterServiceStop(code: Int, msg: String)
    fun queryLocalServiceInfo(): ServiceInfo? {
        return null
    }
}
