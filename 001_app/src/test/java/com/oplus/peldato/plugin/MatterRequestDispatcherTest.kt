package com.oplus.peldato.plugin

import android.content.ComponentName
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.pluginmgr.ipc.ServiceConnectivityImpl
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A core-service request under the "Matter" scope goes to the Matter plug-in's service, bound by its action in
 * this package, and the plug-in's answer comes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class MatterRequestDispatcherTest {

    @Test
    fun aMatterRequestIsAnsweredByThePluginsService() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        // The plug-in's service: answers each request with what it was asked.
        val plugin = object : IOuterIpcInterface.Stub() {
            override fun request(method: String, params: String, data: ByteArray, bundle: Bundle?) =
                "$method $params ${String(data)}".toByteArray()
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(ServiceConnectivityImpl.ACTION_MATTER_SERVICE).setPackage(app.packageName),
            ComponentName(app.packageName, "MatterPluginService"), plugin
        )
        val core = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
        val scope = Bundle().apply { putString("scope", "Matter") }

        // Binding waits for the connection, which the main looper delivers: ask from another thread.
        val caller = Executors.newSingleThreadExecutor()
        val answer = caller.submit<ByteArray> {
            core.request("commission", "com.example.home", "device-7".toByteArray(), scope)
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (!answer.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        caller.shutdown()
        assertEquals("commission com.example.home device-7", String(answer.get(1, TimeUnit.SECONDS)))
    }
}
