package app.listener2

import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo

/**
 * Interface for handling successful service resolution.
 */
interface ServiceResolvedListener {
    /**
     * Called when a service is successfully resolved.
     *
     * @param serviceType The type of the resolved service.
     * @param serviceInfo The resolved service info.
     */
    fun onServiceResolved(
        serviceType: String,
        serviceInfo: ServiceInfo
    )
}
