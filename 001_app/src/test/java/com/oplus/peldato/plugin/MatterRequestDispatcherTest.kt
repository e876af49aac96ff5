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
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A core-service request under the "Matter" scope goes to the Matter plug-in's service, bound by its action in
 * this package: the plug-in's answer comes back in the call, or, for an asynchronous request, through the reply
 * binder that the plug-in calls back, to the caller's callback under the request's method.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class MatterRequestDispatcherTest {

    private lateinit var core: IOuterIpcInterface

    @Before
    fun bindCoreServiceAndPlugin() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        // The plug-in's service: answers each request with what it was asked, and through the reply binder if given.
        val plugin = object : IOuterIpcInterface.Stub() {
            override fun request(method: String, params: String, data: ByteArray, bundle: Bundle?): ByteArray {
                val answer = "$method $params ${String(data)}".toByteArray()
                bundle?.getBinder("call_process_binder")?.let {
                    IOuterIpcCallback.Stub.asInterface(it).callback(method, answer, Bundle())
                    return ByteArray(0)
                }
                return answer
            }
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(ServiceConnectivityImpl.ACTION_MATTER_SERVICE).setPackage(app.packageName),
            ComponentName(app.packageName, "MatterPluginService"), plugin
        )
        core = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
    }

    /** Binding waits for the connection, which the main looper delivers: asks from another thread. */
    private fun request(method: String, data: String, bundle: Bundle): ByteArray {
        val caller = Executors.newSingleThreadExecutor()
        val answer = caller.submit<ByteArray> {
            core.request(method, "com.example.home", data.toByteArray(), bundle.apply { putString("scope", "Matter") })
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (!answer.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        caller.shutdown()
        return answer.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun aMatterRequestIsAnsweredByThePluginsService() {
        assertEquals("commission com.example.home device-7", String(request("commission", "device-7", Bundle())))
    }

    @Test
    fun anAsynchronousMatterRequestIsAnsweredThroughTheCallersCallback() {
        val replies = LinkedBlockingQueue<Pair<String, String>>()
        val callback = object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true.also { replies += method to String(data) }
        }
        val async = Bundle().apply {
            putBoolean("is-async", true)
            putBinder("call_process_binder", callback.asBinder())
        }

        assertEquals(0, request("readAttribute", "device-8", async).size)
        assertEquals("readAttribute" to "readAttribute com.example.home device-8", replies.poll(10, TimeUnit.SECONDS))
    }
}
