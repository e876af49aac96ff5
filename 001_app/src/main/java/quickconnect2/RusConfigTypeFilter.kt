/*
 * Bus callback that copies the config poll interval into the WifiTrafficObserver's threshold on an
 * all-config or base-config event.
 */
package quickconnect2

import app.codec.CommonUtils
import kotlinx.coroutines.CoroutineScope
import rusconfig.RusConfigType
import sysevent.SysEvent

class RusConfigTypeFilter(private val owner: WifiTrafficObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        // Event data must be a RusConfigType; anything else throws ClassCastException.
        val configType = event.data as RusConfigType
        if (configType == RusConfigType.ALL_CONFIG || configType == RusConfigType.BASE_CONFIG) {
		    val config by CommonUtils.lazyInit(RusConfigProvider)

            // A null delegate sets 0, which startMonitor raises to 200.
            owner.threshold = config.delegate?.pollInterval() ?: 0
        }
    }
}
