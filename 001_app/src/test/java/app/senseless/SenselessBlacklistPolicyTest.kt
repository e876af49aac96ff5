package app.senseless

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import app.codec.CommonUtils
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import com.oplus.peldato.connectionservice.senseless.ClearBlackListAlarmReceiver
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import java.util.Calendar
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The senseless networking's start loads the user's saved blacklist and arms the daily 04:00 alarm that
 * ClearBlackListAlarmReceiver hears (nothing called the policy's reset, so neither happened).
 */
@RunWith(RobolectricTestRunner::class)
class SenselessBlacklistPolicyTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun register() {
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
        SenselessBlackListApi.impl.getCachedStrings().remove("d40004")
        SenselessBlackListApi.impl.getCachedBytes().remove(0xd4.toByte())
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theStartLoadsTheSavedBlacklistAndArmsTheDailyClearAlarm() {
        SenselessStores.blacklistStore().preferences.edit()
            .putInt("senseless_blacklist_size", 1).putString("senseless_0", "d40004").commit()
        // The policy is the process's one and keeps the context it resolved first (in a full run, an earlier test's).
        SenselessBlacklistPolicy::class.java.getDeclaredField("appContext\$delegate").apply { isAccessible = true }
            .get(SenselessBlackListApi.impl).let { it.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(it, context) }
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val networking = SenselessNetworkingImpl()

        networking.initSenselessNetworking()
        val deadline = System.currentTimeMillis() + 10_000
        while (alarms.scheduledAlarms.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        networking.release()

        val alarm = alarms.scheduledAlarms.single()
        assertEquals(ComponentName(context, ClearBlackListAlarmReceiver::class.java), shadowOf(alarm.operation).savedIntent.component)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        assertEquals(4, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.get(Calendar.HOUR_OF_DAY))
        assertTrue("d40004" in SenselessBlackListApi.impl.getCachedStrings())
        assertTrue(0xd4.toByte() in SenselessBlackListApi.impl.getCachedBytes())
    }
}
