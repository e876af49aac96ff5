/*
 * Wraps a platform WifiP2pDeviceList, exposes its devices as P2pDevice wrappers, and builds a new
 * wrapper from the EXTRA_P2P_DEVICE_LIST extra.
 */
package app.wifip2p

import android.content.Intent
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager

import java.util.ArrayList

class P2pDeviceList(private val deviceList: WifiP2pDeviceList) : P2pDeviceListInfo {
    override fun getDeviceList(): ArrayList<P2pDevice> {
        // Builds a new list on every call, so changing it does not change the platform list.
        val value = arrayListOf<P2pDevice>()
        deviceList.getDeviceList().forEach {
            value.add(P2pDevice(it))
        }
        return value
    }

    override fun fromIntent(intent: Intent): P2pDeviceList? {
        // Gives null when the Intent lacks the extra.
        val value = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST,
            WifiP2pDeviceList::class.java
        ) ?: return null

        return P2pDeviceList(value)
    }
}
