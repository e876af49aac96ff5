package app.senseless

import android.Manifest
import android.app.AlarmManager
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import account2.AccountClient
import app.account.ndsf.NdsfService
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.jaltalor.OnetRusHolder
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.account.AccountManagerFactoryImpl
import com.oplus.peldato.connectionservice.senseless.ClearBlackListAlarmReceiver
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import com.oplus.peldato.service.CoreService
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The senseless networking as the program starts it: the connection module's start makes it (its start loads the
 * blacklist and arms the daily clear alarm), and the boot-complete event that CoreService posts once its modules are
 * up starts the senseless advertising, which the BLE advertiser takes with the quick device connect switch on only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class SenselessNetworkingStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val advertiser get() = shadowOf(app.getSystemService(BluetoothManager::class.java).adapter.bluetoothLeAdvertiser)
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun device() {
        System.load(System.getProperty("cpkit.library"))
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        // The feature: the RUS config's senseless flag and the PC connect feature (the device is the system user).
        shadowOf(app.packageManager).setSystemFeature("oplus.software.pcconnect.support", true)
        OnetRusHolder.getStore().apply {
            preferences.edit().putBoolean("feature_senseless_connection", true).commit()
            cachedConfig = null
        }
        // A signed-in account, as the account SDK gives it (its stand-in has none): the advertisement carries its digest.
        val sdk = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NdsfService::class.java)) { _, m, _ ->
            when (m.name) { "getAccountHash" -> byteArrayOf(1, 2, 3); "getAccountStatus" -> 130; "getAccountId" -> 42L; "getState" -> 0; else -> null }
        } as NdsfService
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<NdsfService> { sdk }
            single<AccountClient> { AccountManagerFactoryImpl().build() }
        }))
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setIsLeExtendedAdvertisingSupported(true)
        // The blacklist policy is the process's one and keeps the context it resolved first (in a full run, an earlier test's).
        SenselessBlacklistPolicy::class.java.getDeclaredField("appContext\$delegate").apply { isAccessible = true }
            .get(SenselessBlackListApi.impl).let { it.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(it, app) }
    }

    @After
    fun restore() {
        OnetRusHolder.getStore().apply {
            preferences.edit().remove("feature_senseless_connection").commit()
            cachedConfig = null
        }
    }

    private fun startUntil(quickConnect: String, done: () -> Boolean) {
        Settings.Secure.putString(app.contentResolver, "key_settings_strengthen_service_oaf", quickConnect)
        Robolectric.buildService(CoreService::class.java).create()
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) Thread.sleep(50)
    }

    @Test
    fun withTheSwitchOnTheBootCompleteAdvertisesAndTheBlacklistAlarmIsArmed() {
        startUntil("1") { alarms.scheduledAlarms.isNotEmpty() && advertiser.advertisementRequestCount > 0 }
        assertEquals(ComponentName(app, ClearBlackListAlarmReceiver::class.java), shadowOf(alarms.scheduledAlarms.single().operation).savedIntent.component)
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.scheduledAlarms.single().interval)
        assertNotEquals(0, advertiser.advertisementRequestCount)
    }

    @Test
    fun withTheSwitchOffTheBleAdvertiserRefusesTheSenselessAdvertising() {
        val refused = { ShadowLog.getLogsForTag("PTC.CONN.SenselessNetworkingImpl").any { it.msg == "startSenselessAdv fail, msg= quick device connect reject" } }
        startUntil("0", refused)
        assertTrue(refused())
        assertEquals(0, advertiser.advertisementRequestCount)
    }
}
