/*
 * Bus callback that calls the WifiSsidObserver's onMatch when the event data appears in the
 * supported links that ConfigProvider's reader returns.
 */
package quickconnect2

import app.codec.CommonUtils
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class SsidMatchListener(private val owner: WifiSsidObserver) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val configReader by CommonUtils.lazyInit(ConfigProvider)
        if (configReader.getSupportedLinks().contains(event.data)) {
            owner.onMatch()
        }
    }
}
