/*
 * Dispose hook for a DeviceModel type; T appears only in the declaration.
 */
package devicemanagement

import app.devicemgr.DeviceModel

interface ModelDisposable<T : DeviceModel> {
    fun dispose()
}
