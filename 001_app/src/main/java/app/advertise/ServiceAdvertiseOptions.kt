package app.advertise

import app.contract.AccessScope
import app.contract.ResolvableDeviceId
import app.contract.Visibility
import connection.WakeupOptions

class ServiceAdvertiseOptions(
    val name: String,
    val label: String,
    val scope: AccessScope,
    val visibility: Visibility,
    val serviceType: ServiceType = ServiceType.SINGLE_SERVICE,
    val secure: Boolean = false,
    val payload: ByteArray,
    val params: ServiceAdvParam = ServiceAdvParamDefaults.defaultParams,
    val wakeup: WakeupOptions? = null,
    /** Whether a seeker is to connect on the advert (a BLR reply advert carries the PSMs to connect on). */
    val needConnect: Boolean = false,
) : AdvertiseOptionsBase("ServiceAdvertiseOptions") {
    /**
     * One random id per options instance, created on first access, so a new instance gets a new
     * id.
     */
    val resolvableIdLazy: Lazy<ResolvableDeviceId> = lazy(SecureRandomIdFactory)

    override fun getResolvableDeviceId(): ResolvableDeviceId = resolvableIdLazy.value

    /**
     * Follows params.duration instead of the base default of zero.
     */
    override val timeoutMillis: Long
        get() = params.duration
}
