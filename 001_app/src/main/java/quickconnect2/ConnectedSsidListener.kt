/*
 * Bus callback that calls the WifiSsidObserver's onMatch when the event data is among the enabled
 * topics of the SsidConfigProvider reader's delegate.
 */
package quickconnect2

import kotlinx.coroutines.CoroutineScope
import app.codec.CommonUtils
import sysevent.SysEvent

class ConnectedSsidListener(private val owner: WifiSsidObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val ssidConfig by CommonUtils.lazyInit(SsidConfigProvider)
        val wifiConfig by CommonUtils.lazyInit(WifiConfigProvider)
        val rusConfig = ssidConfig.delegate

        // A null delegate gives an empty list, so no event matches.
        if ((if (rusConfig == null) emptyList() else rusConfig.getEnabledTopics())
                .contains(event.data)
        ) {
            owner.onMatch()
        }
    }
}
