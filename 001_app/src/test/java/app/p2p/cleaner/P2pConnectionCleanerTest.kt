package app.p2p.cleaner

import android.content.Context
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.os.Looper
import app.p2p.PantaP2pManager
import com.oplus.peldato.PeldaToApplication
import app.wifip2p.P2pGroup
import app.wifip2p.P2pInfo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A Wi-Fi P2P link that stood when the program stopped: the group tracker records each connection
 * change in the "cleaner" preferences, and the connection dispatcher's next start (its cleaner's
 * onClosed) closes the link left standing and clears the record.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class P2pConnectionCleanerTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cleaner", Context.MODE_PRIVATE)

    private fun awaitState(state: Int) {
        val end = System.currentTimeMillis() + 5_000
        while (prefs.getInt("p2p_connect_state", -1) != state && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("state $state", prefs.getInt("p2p_connect_state", -1) == state)
    }

    @Test
    fun aLinkLeftStandingIsClosedAtTheNextStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.NEARBY_WIFI_DEVICES", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CHANGE_WIFI_STATE")
        PantaP2pManager.Holder.instance.stateListener.onConnectionChanged(true, P2pInfo(WifiP2pInfo().apply { isGroupOwner = true; groupFormed = true }),
            P2pGroup(WifiP2pGroup().apply { setIsGroupOwner(true) }))
        awaitState(1)

        P2pConnectionCleaner().onClosed()
        awaitState(0)
    }
}
