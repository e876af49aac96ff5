package app.wifip2p

import android.content.Intent
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager

import java.util.ArrayList

class P2pGroup(internal val group: WifiP2pGroup) : P2pGroupInfo {
    override fun isGroupOwner(): Boolean {
        return group.isGroupOwner
    }

    override fun getFrequency(): Int {
        return group.frequency
    }

    /**
     * Each call creates a new P2pDevice wrapper around the group owner.
     */
    override fun getOwner(): P2pDevice {
        return P2pDevice(group.owner)
    }

    /**
     * Builds a fresh list on every call, so edits to it never reach the wrapped group.
     */
    override fun getClientList(): ArrayList<P2pDevice> {
        val value = arrayListOf<P2pDevice>()
        group.getClientList().forEach {
            value.add(P2pDevice(it))
        }
        return value
    }

    override fun getNetworkName(): String {
        return group.networkName
    }

    override fun getPassphrase(): String {
        return group.passphrase
    }

    /**
     * Ignores the wrapped group and returns null when EXTRA_WIFI_P2P_GROUP is absent.
     */
    override fun fromIntent(intent: Intent): P2pGroup? {
        val value = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP,
            WifiP2pGroup::class.java
        ) ?: return null
        return P2pGroup(value)
    }
}
