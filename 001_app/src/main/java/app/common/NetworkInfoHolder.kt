/*
 * Adapts a possibly null NetworkInfo to NetworkStateParser. The connected flag and State are read
 * from the wrapped info, with false and null returned when it is absent. parseIntent builds a new
 * holder from an intent's networkInfo extra.
 */
package app.common

import android.content.Intent
import android.net.NetworkInfo

class NetworkInfoHolder(val networkInfo: NetworkInfo?) : NetworkStateParser {
    public override val isConnected: Boolean
        get() {
            val info = this.networkInfo
            val isConnected = if (info != null) info.isConnected else false
            return isConnected
        }

    public override val state: NetworkInfo.State?
        get() {
            var state: NetworkInfo.State? = null
            val info: NetworkInfo? = this.networkInfo
            if (info != null) {
                state = info.state
            }
            return state
        }

    public override fun parseIntent(intent: Intent): NetworkInfoHolder? {
        val holder: NetworkInfoHolder?
        val extra = intent.getParcelableExtra("networkInfo", NetworkInfo::class.java)
        if (extra == null) {
            holder = null
        } else {
            holder = NetworkInfoHolder(extra)
        }
        return holder
    }
}
