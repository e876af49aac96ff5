/*
 * Contract for group wrappers: role, frequency, owner, clients, credentials, and building one from
 * an Intent.
 */
package app.wifip2p

import android.content.Intent

import java.util.ArrayList

interface P2pGroupInfo {
    val isGroupOwner: Boolean
    val frequency: Int
    val owner: P2pDevice
    val clientList: ArrayList<P2pDevice>
    val networkName: String?
    val passphrase: String?
    fun fromIntent(intent: Intent): P2pGroup?
}
