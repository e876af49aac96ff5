/*
 * Contract for device wrappers: address, name, and building one from an Intent.
 */
package app.wifip2p

import android.content.Intent

interface P2pDeviceInfo {
    val deviceAddress: String?
    val deviceName: String?
    fun fromIntent(intent: Intent): P2pDevice?
}
