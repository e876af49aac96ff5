/*
 * Predicate that is true for profiles whose profileId starts with "system" and whose appName is
 * not the package of BluetoothSocketHelper's context; parseServices removes these.
 */
package accessory.register

import app.bluetooth.BluetoothSocketHelper
import app.framework.FrameworkServiceDescription

object SystemPackageFilter : Function1<FrameworkServiceDescription, Boolean> {
    override fun invoke(it: FrameworkServiceDescription): Boolean {
        return it.profileId.startsWith("system") && it.appName != BluetoothSocketHelper.getContext().packageName
    }
}
