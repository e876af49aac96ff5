/*
 * Passes requests only while the registry's ToggleHolder reports enabled, and a failed getEnabled
 * result counts as off. The holder is resolved anew on each check.
 */
package app.filter3

import app.error.ResultException
import com.heytap.accessory.findmy.processor.ScanRequest

internal class QuickDeviceConnectFilter : Filter {

    override fun check(request: ScanRequest): Result<Unit> {
        val enabled = lazy(SwitchResolver.instance).value.getEnabled().getOrDefault(false)
        if (enabled) {
            return Result.success(Unit)
        }
        return Result.failure(ResultException("QuickDeviceConnectFilter failed. QuickDeviceConnectSwitch is off."))
    }
}
