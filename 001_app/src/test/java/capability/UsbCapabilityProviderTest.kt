package capability

import android.content.pm.PackageManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UsbCapabilityProviderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun usbIsSupportedOnlyWithHostOrAccessoryMode() {
        val packages = shadowOf(context.packageManager)
        packages.setSystemFeature(PackageManager.FEATURE_USB_HOST, false)
        packages.setSystemFeature(PackageManager.FEATURE_USB_ACCESSORY, false)
        assertFalse(UsbCapabilityProvider(context).usbCapability!!.isSupported())

        packages.setSystemFeature(PackageManager.FEATURE_USB_ACCESSORY, true)
        assertTrue(UsbCapabilityProvider(context).usbCapability!!.isSupported())
    }
}
