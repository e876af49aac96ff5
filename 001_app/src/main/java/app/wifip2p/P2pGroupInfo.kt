package app.wifip2p

import android.content.Intent

import java.util.ArrayList

/**
 * Group view; the name and passphrase getters may return null.
 */
interface P2pGroupInfo {
    fun isGroupOwner(): Boolean
    fun getFrequency(): Int
    fun getOwner(): P2pDevice
    fun getClientList(): ArrayList<P2pDevice>
    fun getNetworkName(): String?
    fun getPassphrase(): String?
    fun fromIntent(intent: Intent): P2pGroup?
}
