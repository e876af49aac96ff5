/*
 * Handles Wi-Fi loss by setting the owner's channel and frequency to 0. The channel has no setter,
 * so its change event is fired here by hand, and only when the old value was non-zero.
 * setFrequency fires its own event for the frequency.
 */
package wifi2

import android.net.Network
import app.logging2.ConnectionLog.logConnectionInfoWithTag
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class LostCallback(private val outer: WifiInfoImpl) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        val network = p2.data as? Network
        if (network != null) {
            logConnectionInfoWithTag("WifiInfoImpl", "onLost")
            val old = outer.channel
            outer.channel = 0
            if (old != 0) {
                logConnectionInfoWithTag("WifiInfoImpl", "setChannel: $old -> 0")
                WifiInfoImpl.propertyChangeSupport.firePropertyChange("channel", old, 0)
            }
            outer.setFrequency(0)
        }
    }
}
