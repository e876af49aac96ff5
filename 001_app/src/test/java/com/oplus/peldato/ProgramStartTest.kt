package com.oplus.peldato

import android.content.Intent
import android.net.DhcpInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.di3.ServiceContainer
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import com.oplus.peldato.nfc.ui.NfcSettingsActivity
import com.oplus.peldato.plugin.InitiatorHolder
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.persistent.InterconnectionPersistentService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.StorageVolumeBuilder
import trace.upload.ChainManager

/**
 * The program's start, as the manifest joins it: the application in its main process (modules and
 * the native kit), then the services it starts first and the launcher screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProgramStartTest {

    @Before
    fun loadNativeKit() {
        // The stand-in that the build makes from stubs/native/cpkit.c lies on java.library.path,
        // where the application's System.loadLibrary finds it; it is loaded here first by its path.
        System.load(System.getProperty("cpkit.library"))
        // The program's log, printed as it goes.
        ShadowLog.stream = System.out
    }

    @After
    fun stopLog() {
        ShadowLog.stream = null
        ChainManager.traceConfigStore = null
    }

    @Test
    fun startsApplicationServicesAndLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is PeldaToApplication)
        // What the device's system holds before the services start: a primary storage volume, the
        // Wi-Fi's DHCP info (empty while no network is joined) and the find-my BLE setting.
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        assertNotNull(ServiceContainer.registry.instanceRegistry.resolve(InitiatorHolder::class.java))
        // The account SDK's init provider of the main process keeps the trace store.
        app.contentResolver.acquireContentProviderClient("com.oplus.peldato.account.MainAccountProcessProvider")!!.close()
        assertNotNull(ChainManager.traceConfigStore)
        // Another app asks the ability provider for this device's abilities.
        shadowOf(app).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
        val ability = app.contentResolver.call(
            Uri.parse("content://com.oplus.peldato.appcore.config.ability.provider.LocalAbilityProvider"),
            "getLocalTotalAbility", null, null
        )!!
        assertNull(ability.get("onet_ability_error_code"))
        assertTrue(ability.containsKey("onet_ability_total_ability"))

        val core = Robolectric.buildService(CoreService::class.java).create().get()
        assertNotNull(core.onBind(Intent()))
        Robolectric.buildService(InterconnectionPersistentService::class.java).create()

        val launcher = Robolectric.buildActivity(NfcSettingsActivity::class.java).setup().get()
        assertFalse(launcher.isFinishing)
        // The fast-discovery notification opens the discovery dialog by its class.
        assertNotNull(app.packageManager.resolveActivity(Intent(app, DialogActivity::class.java), 0))
    }
}
