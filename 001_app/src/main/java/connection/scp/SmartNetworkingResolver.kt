/*
 * Supplies a DeviceMgrWrapper by calling ServiceContainer.resolve on every invoke.
 */
package connection.scp

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer

private object SmartNetworkingResolver : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.resolve()
    }
}
