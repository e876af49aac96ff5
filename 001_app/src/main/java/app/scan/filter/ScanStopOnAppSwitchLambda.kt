/*
 * Callback for entering an app switch or an activity that logs and stops the filter's automatic
 * discovery.
 */
package app.scan.filter

import app.log5.DiscLog

class ScanStopOnAppSwitchLambda(private val filter: ScanAutomaticFilter) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("ScanAutomaticFilter", "AppSwitch enter or activity enter, stop scanning.")
        filter.stopAutoDiscovery()
    }
}
