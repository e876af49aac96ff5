/*
 * Handles a USB system event by building debug data from the event's address and the device's
 * serial setting. It then asks the dialog controller's delegate to connect, passing the data's
 * JSON form.
 */
package discovery2

import android.content.Context
import android.provider.Settings
import app.codec.toJsonString
import app.discovery.DiscoveryDialogController
import com.oplus.peldato.discovery.model.UsbDebugData
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * The event data must be a String address; when the serial setting is absent, a fixed value is
 * used.
 */
internal val UsbDebugSender =
    { _: CoroutineScope, usbEvent: SysEvent ->
        val address = usbEvent.data as String
        val context: Context by lazy(ContextProvider)
        val serialNumber = Settings.Global.getString(context.contentResolver, "usb_dvd") ?: "123456780000"
        val usbDebugData = UsbDebugData(address, serialNumber, "B5339A", "temp_name")
        val usbDebugStr = utils.CommonUtils.toJsonString(usbDebugData)

        if (usbDebugStr != null) {
            // A connection is attempted only when JSON encoding succeeded, and is skipped if the
            // controller has no delegate.
            val controller: DiscoveryDialogController by lazy(ServiceProvider)
            controller.delegate?.connectByAddress(usbDebugStr)
        }
    }
