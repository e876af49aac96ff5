/*
 * Finds a DeviceRecord by device id, possibly null, and observes updates paired with their model.
 */
package devicemanagement

import app.devicemgr.DeviceModel
import app.devicemgr.DeviceRecord

interface ModelProvider<T : DeviceModel> {
    fun find(deviceId: String): DeviceRecord?
    fun observe(listener: (update: DeviceInfoUpdate<T>, model: T) -> Unit)
}
