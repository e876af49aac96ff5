/*
 * A function that ignores its Pair argument and always returns the SelfCureReconnector it was
 * built with.
 */
package reconnect

import android.util.Pair

class PairToReconnectorMapper(private val reconnector: SelfCureReconnector) : (Pair<*, *>) -> SelfCureReconnector {
    override fun invoke(pair: Pair<*, *>): SelfCureReconnector {
        return reconnector
    }
}
