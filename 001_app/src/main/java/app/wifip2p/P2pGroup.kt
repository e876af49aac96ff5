/*
 * Wraps a platform WifiP2pGroup and passes through role, frequency, network name and passphrase.
 * Owner and clients come back as P2pDevice wrappers, and fromIntent builds a new wrapper from the
 * EXTRA_WIFI_P2P_GROUP extra.
 */
package app.wifip2p

import android.content.Intent
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager

import java.util.ArrayList

class P2pGroup(internal val group: WifiP2pGroup) : P2pGroupInfo {
    override val isGroupOwner: Boolean get() {
        return group.isGroupOwner
    }

    override val frequency: Int get() {
        return group.frequency
    }

    override val owner: P2pDevice get() {
        // Makes a new wrapper on each read, so two reads are never the same object.
        return P2pDevice(group.owner)
    }

    override val clientList: ArrayList<P2pDevice> get() {
        // Copies the clients into a new list on every read; a group with no clients gives an empty
        // list.
        val value = arrayListOf<P2pDevice>()
        group.getClientList().forEach {
            value.add(P2pDevice(it))
        }
        return value
    }

    override val networkName: String? get() {
        return group.networkName
    }

    override val passphrase: String? get() {
        return group.passphrase
    }

    override fun fromIntent(intent: Intent): P2pGroup? {
        // Gives null when the extra is absent and never reads this instance's group.
        val value = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP,
            WifiP2pGroup::class.java
        ) ?: return null
        return P2pGroup(value)
    }
}
