package scan

import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkCapabilities
import android.net.nsd.NsdManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import com.oplus.pantaconnect.agents.DiscoveryParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcInterface
import device.DiscoveryStrategy2
import device.ScanMode
import device.ScanRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.StorageVolumeBuilder
import settings.SettingImpl

/**
 * A client's NSD device discovery through CoreService's "Discovery" scope: with Wi-Fi on, the Wi-Fi switch check
 * passes and the DNS-SD discovery starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class NsdDiscoveryWifiSwitchTest {

    @Test
    fun nsdDiscoveryStartsWithWifiOn() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        app.getSystemService(WifiManager::class.java).isWifiEnabled = true
        SettingImpl.enabled = true // the quick device connect switch
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val service = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        val scan = ScanRequest.newBuilder().addDeviceType(6).setDiscoveryStrategy(DiscoveryStrategy2.NSD)
            .setScanMode(ScanMode.SCAN_MODE_BALANCED).setDurationMillis(60_000L).build()
        val params = DiscoveryParams.newBuilder().setClient(client)
            .setExtension(ExtensionArgs.newBuilder().setType("device-discovery-sdk-extension-v1").setArgs(scan.toByteString()))
            .build()

        val reply = SealedResult.parseFrom(service.request("startDiscovery", "", params.toByteArray(),
            Bundle().apply { putString("scope", "Discovery") }))
        assertEquals(reply.message, ResultCode.SUCCESS, reply.resultCode)
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        assertTrue(nsd.getDiscoveryListeners("_http._tcp")!!.isNotEmpty())
        SettingImpl.enabled = false
    }
}
