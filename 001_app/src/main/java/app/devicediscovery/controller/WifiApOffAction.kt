/*
 * Reacts to the Wi-Fi hotspot being turned off by showing a toast that names the hotspot SSID,
 * then ending the client's WifiApOff subscription. The text is formatted from a string resource
 * and bidi-wrapped before being displayed from a MainScope coroutine.
 */
package app.devicediscovery.controller

import app.common.AppUtils
import com.oplus.pantaconnect.appcore.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import log2.AppCoreLog
import log2.UiLog.logDebugTagged
import sysevent.SysEventTopic

class WifiApOffAction(
    private val client: DialogClientImpl,
    private val p2pHotspotSsid: String,
) : Function0<Unit> {
    override fun invoke() {
        logDebugTagged("DialogClientImpl", "wifiApOff")
        logDebugTagged("DialogClientImpl", "wifi ap is disabled, show toast")
        val rawToastText = client.context.value.resources.getString(
            R.string.oaf_p2p_hotspot_toast
        )
        val toastText = String.format(rawToastText, p2pHotspotSsid)
        val wrappedToastText = AppUtils.wrapBidiText(toastText).toString()
        MainScope().launch {
            DisplayCancelApToast(client, wrappedToastText).run()
        }
        // If no observer is set, only the toast is shown.
        client.wifiApStateObserver?.apply {
            // compareAndSet limits the unregister to one call per started flag, even if this
            // action runs repeatedly or concurrently.
            if (started.compareAndSet(true, false)) {
                AppCoreLog.debug("WifiApStateObserver", "unsubscribe WifiApOff.")
                lazyResolver.value.unregister(SysEventTopic.WifiApOff)
            }
        }
    }
}
