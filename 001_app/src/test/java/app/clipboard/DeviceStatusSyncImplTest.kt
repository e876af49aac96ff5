package app.clipboard

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.codec.CommonUtils
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import app.pad.DeviceStatusSyncBean
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The screen states that connected pads report: the device-screen setting is 1 while any pad's
 * screen is on and unlocked, 0 while none is, and -1 again once no pad's status is held.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceStatusSyncImplTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
        // What the device's system holds: a primary storage volume and the Wi-Fi's (empty) DHCP info.
        shadowOf(context.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(context.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        // The modules as the application loads them, after its context.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        ServiceContainer.registry.loadComponents(with(ModuleRegistry) {
            listOf(
                AUTH_MODULE, CONFIG_MODULE, API_MODULE, CHANNEL_MODULE, EVENT_MODULE, PGY_MODULE, GATEWAY_MODULE,
                TUNNEL_MODULE, PROTOCOL_MODULE, WEBSOCKET_MODULE, MESSAGING_MODULE, DISCOVERY_MODULE, DEVICE_MODULE,
                PROXY_MODULE, BLUETOOTH_MODULE, NET_MODULE, PLUGIN_MODULE, TASK_MODULE, CONNECTIVITY_MODULE,
                RECORD_MODULE, CONNECTION_MODULE, MESSAGE_MODULE, NETWORK_MODULE, CORE_MODULE,
                SERVICE_REGISTRY_MODULE, WIFI_MODULE, SCAN_MODULE, DATA_TRANS_MODULE, SETTINGS_MODULE,
                PERMISSION_MODULE, ROUTE_MODULE, PLUGIN_HOST_MODULE, SESSION_MODULE, PAIRING_MODULE, CACHE_MODULE,
                TOKEN_MODULE,
            )
        })
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun status(screenOn: Boolean, locked: Boolean?) = DeviceStatusSyncBean().apply {
        additionalProperties["device_screen_status"] = screenOn
        locked?.let { additionalProperties["device_screen_locked_status"] = it }
    }

    private fun screenState() = Settings.Global.getInt(context.contentResolver, "oaf_device_screen_state", -2)

    @Test
    fun anyPadOnAndUnlockedSetsTheScreenState() {
        val sync = DeviceStatusSyncImpl()

        sync.updateDeviceStatus("pad-a", status(screenOn = true, locked = true))
        assertEquals(0, screenState())
        sync.updateDeviceStatus("pad-b", status(screenOn = true, locked = null))
        assertEquals(1, screenState())
        sync.updateDeviceStatus("", status(screenOn = false, locked = false))
        assertEquals(1, screenState())

        sync.clearDeviceStatus("pad-a")
        sync.clearDeviceStatus("pad-b")
        assertEquals(-1, screenState())
    }
}
