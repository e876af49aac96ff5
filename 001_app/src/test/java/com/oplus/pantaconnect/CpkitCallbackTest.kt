package com.oplus.pantaconnect

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The native connectivity kit's questions about this device, as the application hands it the callback
 * (PeldaToApplication.cpCreate): its id, name, brand and type come from the device manager's local record.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CpkitCallbackTest {

    @Before
    fun loadNativeKit() {
        System.load(System.getProperty("cpkit.library"))
        // What the device's system holds when the local record is collected (as in ProgramStartTest).
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    @Test
    fun theLocalIdentityIsTheDeviceManagersRecord() {
        val devices = ServiceContainer.registry.instances.resolve(DeviceMgrWrapper::class.java)!!
        devices.manager!!.init()
        val record = devices.device
        runBlocking { withTimeout(10_000) { record.waitSuspendLocalInfo() } }

        val kit = CpkitCallback()
        assertTrue(kit.getLocalDeviceId().isNotEmpty())
        assertEquals(devices.id, kit.getLocalDeviceId())
        assertEquals(Build.BRAND, kit.getLocalBrand())
        assertEquals(record.spec!!.deviceName, kit.getLocalDeviceName())
        assertEquals(record.deviceType.code, kit.getLocalDeviceType())
    }
}
