/*
 * Carries an update type with a DeviceRecord update request as a DeviceInfoUpdate.
 */
package devicemanagement

import app.devicemgr.DeviceRecord

data class DeviceInfoUpdateEventWrapper(
    override val type: DeviceInfoUpdate.UpdateType,
    override val data: DeviceInfoUpdate.UpdateRequest<DeviceRecord>,
) : DeviceInfoUpdate<DeviceRecord>
