/*
 * Holds one device's type, metadata, spec and status as a DeviceRecord, and fills in spec and
 * status when waitSuspendLocalInfo is awaited.
 */
package com.oplus.peldato.device

import androidx.annotation.Keep
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import app.contract.DeviceType2
import app.devicemgr.DeviceRecord
import app.resolver.DeviceInfoCollectUtil

@Keep
class RealDeviceInfo(
    override val deviceType: DeviceType2 = DeviceType2.UNSPECIFIED,
    override var metaData: DeviceMetaData? = null,
    override var spec: DeviceSpec? = null,
    override var status: DeviceStatus? = null
) : DeviceRecord {

    /**
     * Suspends while the OAID is fetched into the spec, so callers must await it before reading
     * spec.
     */
    override suspend fun waitSuspendLocalInfo() {
        // Falls back to a fresh spec when none is set or the current one yields no result
        spec = spec?.let { DeviceInfoCollectUtil.fetchOaid(it) } ?: DeviceInfoCollectUtil.fetchOaid(DeviceSpec())
        // An existing status is kept, and an empty DeviceStatus is created only when none is set.
        status = status ?: DeviceStatus()
    }

    override fun toString(): String {
        return "deviceType: $deviceType, metaData: $metaData, spec: $spec, status: $status"
    }
}
