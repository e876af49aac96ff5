package capability

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells whether this device can carry a USB link: it reports USB support when the platform
 * declares USB host or USB accessory mode. usbCapability is null while no package manager is
 * available.
 */
class UsbCapabilityProvider(private val context: Context) {

    val usbCapability: UsbCapability?
        get() = context.packageManager?.let {
            UsbCapability(
                it.hasSystemFeature(PackageManager.FEATURE_USB_HOST) ||
                    it.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY)
            )
        }

    class UsbCapability(private val supported: Boolean) {
        fun isSupported(): Boolean = supported
    }
}
