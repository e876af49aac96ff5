package app.wifip2p

import android.content.Intent

import java.net.InetAddress

/**
 * Connection state view; fromIntent reads it from an intent extra.
 */
interface P2pConnectionInfo {
    fun isGroupOwner(): Boolean
    fun isGroupFormed(): Boolean
    fun getGroupOwnerAddress(): InetAddress
    fun fromIntent(intent: Intent): P2pInfo?
}
