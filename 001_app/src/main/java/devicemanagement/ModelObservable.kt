/*
 * Exposes the current model value and observes update requests typed to T.
 */
package devicemanagement

import app.devicemgr.DeviceModel

internal interface ModelObservable<T : DeviceModel> {
    fun getModel(): Any?
    fun observe(listener: (DeviceInfoUpdate.UpdateRequest<T>) -> Unit)
}
