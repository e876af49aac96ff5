package com.oplus.pantaconnect.sdk.discovery.fusion

interface ServiceListener {
    fun onServiceFound(node: ServiceNode)
    /**
     * Default returns null, so implementers need only override onServiceFound.
     */
    fun queryLocalServiceInfo(): ServiceInfo? {
        return null
    }
}
