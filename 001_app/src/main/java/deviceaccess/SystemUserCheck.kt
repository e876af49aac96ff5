package deviceaccess

import app.scan.filter.ToggleCondition

/**
 * Passes only while the system user is enabled, as the scan side's not-system-user stage reads
 * it; any lookup or read failure denies.
 */
internal class SystemUserCheck : ScanCheck {
    override fun check() = ToggleCondition(1).allow()
}
