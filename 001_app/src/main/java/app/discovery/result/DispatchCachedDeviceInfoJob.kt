/*
 * Replays cached device results to one client on the catcher's IO scope. It takes a snapshot from
 * the repository, drops those a filter intercepts, and reports each remaining one through
 * onDeviceInfoFound. It returns before any callback runs.
 */
package app.discovery.result

import app.contract.DiscoveryClient
import app.listener2.DiscCallbackExtended
import app.log5.DiscLog.logWarningWithTag
import kotlinx.coroutines.launch

private const val TAG = "CachedDiscResultCatcher"

fun CachedDiscResultCatcher.dispatchCachedDeviceInfo(
    clientBrief: DiscoveryClient,
    callback: DiscCallbackExtended,
) {
    scope.launch {
        logWarningWithTag(
            TAG,
            "dispatchCachedDeviceInfo, client=$clientBrief",
        )
        owner.getCachedDeviceResults()
            .filter {
                deviceDiscIsNotIntercepted(it)
            }
            .forEach {
                callback.onDeviceInfoFound(it.buildRequest())
            }
    }
}
