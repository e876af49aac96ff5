/*
 * Suspending handler that processes a DeviceRecord for model type T and returns an untyped result.
 */
package devicemanagement

import app.devicemgr.DeviceModel
import app.devicemgr.DeviceRecord

interface ModelHandler<T : DeviceModel> {
    suspend fun handle(receiver: DeviceRecord): Any?
}
