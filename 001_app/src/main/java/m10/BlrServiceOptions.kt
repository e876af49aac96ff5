package m10

import android.os.SystemClock
import app.contract.Plan
import app.discovery.core.DiscoveryType
import app.listener2.ServiceDiscoveryOptions2
import device.ServiceFilter

/**
 * The service discovery options of the BLR beacon services: one for each taldenia contract name,
 * for the calling package; null for any other service name.
 */
class BlrServiceOptions {
    fun optionsFor(serviceName: String, pkgName: String): ServiceDiscoveryOptions2? {
        if (DiscoveryType.entries.none { it.serviceName == serviceName }) return null
        return ServiceDiscoveryOptions2(
            serviceName,
            pkgName,
            ServiceFilter.SAME_SERVICE,
            Plan(),
            SystemClock.elapsedRealtime()
        )
    }
}
