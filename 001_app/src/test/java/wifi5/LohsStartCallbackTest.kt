package wifi5

import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import com.oplus.pantaconnect.CpkitCallback
import com.oplus.peldato.PeldaToApplication
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWifiManager

/**
 * The native kit's local-only hotspot: the start request carries the kit's name, passphrase and security type, the
 * started hotspot's reservation is kept (LohsStartCallback), and the kit's teardown closes it, which stops the hotspot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class, shadows = [LohsStartCallbackTest.HostHotspot::class])
class LohsStartCallbackTest {

    /** Robolectric's Wi-Fi manager has no local-only hotspot: this one starts it at once and records the calls. */
    @Implements(WifiManager::class)
    class HostHotspot : ShadowWifiManager() {
        @RealObject
        lateinit var manager: WifiManager

        @Implementation
        fun startLocalOnlyHotspot(config: SoftApConfiguration, executor: Executor, callback: WifiManager.LocalOnlyHotspotCallback) {
            calls += "start ${config.ssid} ${config.passphrase} ${config.securityType}"
            executor.execute { callback.onStarted(manager.LocalOnlyHotspotReservation(config).also { started = it }) }
        }

        @Implementation
        fun stopLocalOnlyHotspot() {
            calls += "stop"
        }

        companion object {
            val calls = mutableListOf<String>()
            var started: WifiManager.LocalOnlyHotspotReservation? = null
        }
    }

    @Test
    fun theStartedHotspotIsKeptUntilTheKitsTeardown() {
        HostHotspot.calls.clear()
        val kit = CpkitCallback()

        assertEquals(0, kit.setupLOHSConnection("kit-lohs", "lohs-pass1", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK, false))
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(HostHotspot.started!!, LohsReservationHolder.reservation)

        assertEquals(0, kit.teardownLOHSConnection())
        assertNull(LohsReservationHolder.reservation)
        assertEquals(listOf("start kit-lohs lohs-pass1 ${SoftApConfiguration.SECURITY_TYPE_WPA2_PSK}", "stop"), HostHotspot.calls)
    }
}
