/*
 * Describes P2P connection state and builds a P2pInfo from an Intent.
 */
package app.wifip2p

import android.content.Intent

import java.net.InetAddress

interface P2pConnectionInfo {
    val isGroupOwner: Boolean
    val isGroupFormed: Boolean
    val groupOwnerAddress: InetAddress?
    fun fromIntent(intent: Intent): P2pInfo?
}
