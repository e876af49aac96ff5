/*
 * Holds the settings of one advertisement: timeout, mode, advert type and an optional resolvable
 * device id. When no id is given, the first getResolvableDeviceId call derives one, and the lazy
 * keeps it so later calls return the same id.
 */
package app.advertise

import app.contract.AdvertiseMode
import app.contract.IntValued
import app.contract.ResolvableDeviceId

open class AdvertiseOptions(
    val timeoutMillis: Long,
    val protocolType: AdvertiseMode,
    val advType: IntValued,
    internal val resolvableDeviceId: ResolvableDeviceId?,
) {
    // 未指定时优先由账号身份生成，否则随机生成6字节
    private val resolvableIdLazy: Lazy<ResolvableDeviceId> = lazy {
        resolvableDeviceId
            ?: (lazy(DeviceAccountKeyProvider).value.query().getOrNull())?.let { resolvable ->
                ResolvableDeviceId.ResolvableDeviceIdFactory.fromIdentity(resolvable)
            } ?: ResolvableDeviceId.ResolvableDeviceIdFactory.fromBytes(
                ByteArray(6).also { ResolvableDeviceId.ResolvableDeviceIdFactory.random.nextBytes(it) },
            )
    }

    fun getResolvableDeviceId(): ResolvableDeviceId = resolvableIdLazy.value
}
