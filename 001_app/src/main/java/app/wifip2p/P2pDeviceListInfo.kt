/*
 * Contract for peer-list wrappers: their devices, and building one from an Intent.
 */
package app.wifip2p

import android.content.Intent

import java.util.ArrayList

interface P2pDeviceListInfo {
    fun getDeviceList(): ArrayList<P2pDevice>
    fun fromIntent(intent: Intent): P2pDeviceList?
}
