/*
 * Device record that adds to DeviceModel a device type, mutable spec, metadata and status, and a
 * suspend call that waits for local info.
 */
package app.devicemgr

import app.contract.DeviceType2
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus

interface DeviceRecord : DeviceModel {
    val deviceType: DeviceType2
    var spec: DeviceSpec?
    var metaData: DeviceMetaData?
    var status: DeviceStatus?

    suspend fun waitSuspendLocalInfo()
}
