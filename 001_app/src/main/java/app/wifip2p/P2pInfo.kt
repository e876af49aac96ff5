/*
 * Wraps a platform WifiP2pInfo and exposes the owner role, the formed flag and the owner address.
 * fromIntent builds a new wrapper from the EXTRA_WIFI_P2P_INFO extra.
 */
package app.wifip2p

import android.content.Intent
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager

import java.net.InetAddress

class P2pInfo(internal val info: WifiP2pInfo) : P2pConnectionInfo {
    override val isGroupOwner: Boolean get() {
        return info.isGroupOwner
    }

    override val isGroupFormed: Boolean get() {
        return info.groupFormed
    }

    override val groupOwnerAddress: InetAddress? get() {
        // Passed through as is, so it may be null and callers must check.
        return info.groupOwnerAddress
    }

    override fun fromIntent(intent: Intent): P2pInfo? {
        // Gives null when the Intent lacks the extra.
        val value = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO,
            WifiP2pInfo::class.java
        ) ?: return null

        return P2pInfo(value)
    }
}
