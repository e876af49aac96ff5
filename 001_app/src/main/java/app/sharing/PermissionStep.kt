/*
 * Step that fails with AppNotInstalledException when the payload names packages but
 * filterInstalledPackages finds none of them installed.
 */
package app.sharing

import app.share.launch.LaunchAppUtils
import share.data.ShareDataInfo
import share.error.AppNotInstalledException

class PermissionStep : Step {
    override fun run(data: ShareDataInfo?): Result<Unit> {
        val packages = data?.packageNames
        val lazyContext = lazy(ContextResolver.instance)
        // Null data or null packageNames succeed, and && stops before lazyContext.value is read.
        if (packages != null && LaunchAppUtils.filterInstalledPackages(lazyContext.value, packages).isEmpty()) {
            return Result.failure(AppNotInstalledException())
        }
        return Result.success(Unit)
    }
}
