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
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.AdvertisingParams
import com.oplus.pantaconnect.agents.DiscoveryParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcInterface
import device.AdvertiseType
import device.ConnectConfig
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

/**
 * A client's NSD device discovery and NSD advertising through CoreService's "Discovery" scope: with Wi-Fi on, the
 * Wi-Fi switch checks pass, the DNS-SD discovery starts and the advertising is accepted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class NsdDiscoveryWifiSwitchTest {

    @Test
    fun nsdDiscoveryAndAdvertisingStartWithWifiOn() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        app.getSystemService(WifiManager::class.java).isWifiEnabled = true
        Settings.Secure.putString(app.contentResolver, "key_settings_strengthen_service_oaf", "1") // the quick device connect switch
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val service = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("ch").setPkg("com.a").setPid(1234).build()
        fun request(method: String, params: ByteArray) = SealedResult.parseFrom(service.request(method, "", params,
            Bundle().apply { putString("scope", "Discovery") }))
        fun extension(args: ByteString) = ExtensionArgs.newBuilder().setType("device-discovery-sdk-extension-v1").setArgs(args)

        val scan = ScanRequest.newBuilder().addDeviceType(6).setDiscoveryStrategy(DiscoveryStrategy2.NSD)
            .setScanMode(ScanMode.SCAN_MODE_BALANCED).setDurationMillis(60_000L).build()
        val found = request("startDiscovery",
            DiscoveryParams.newBuilder().setClient(client).setExtension(extension(scan.toByteString())).build().toByteArray())
        assertEquals(found.message, ResultCode.SUCCESS, found.resultCode)
        assertTrue(shadowOf(app.getSystemService(NsdManager::class.java)).getDiscoveryListeners("_http._tcp")!!.isNotEmpty())

        val advertise = ConnectConfig.newBuilder().setDiscoveryStrategy(DiscoveryStrategy2.NSD).setModelId("123456")
            .setDeviceType(6).setAdvertiseType(AdvertiseType.FAST_PAIR_MODEL_ID).setConnectType(16).setDurationMillis(60_000L).build()
        val advertised = request("startAdvertising",
            AdvertisingParams.newBuilder().setClient(client).setExtension(extension(advertise.toByteString())).build().toByteArray())
        assertEquals(advertised.message, ResultCode.SUCCESS, advertised.resultCode)
    }
}
