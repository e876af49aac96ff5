package com.oplus.peldato.pluginmgr.services

import android.app.IntentService
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import app.codec.CommonUtils
import app.connect.control.ConnectActionListener
import app.connect.control.ConnectController
import app.di2.StatisticsTrackerProvider
import app.di3.ServiceContainer
import app.device5.DeviceInfo2
import app.discovery.DiscoveryDialogController
import com.heytap.accessory.plugin.discovery.DialogParams
import com.heytap.accessory.plugin.discovery.IDialogEventCallback
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import statistics.StatisticsReporter
import statistics.StatisticsTracker

/**
 * A plug-in's dialog request (as the SDK's DialogUtils sends it) through the scene service: the
 * plug-in's declared companies are counted, the dialog's connect starts for the Bluetooth device,
 * and the user's answer goes back to the plug-in's callback.
 */
@RunWith(RobolectricTestRunner::class)
class SceneServiceTest {
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    private val connects = mutableListOf<Pair<DeviceInfo2, ConnectActionListener>>()
    private val reports = mutableListOf<Any?>()

    @Before
    fun register() {
        val controller = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectController::class.java)) { _, m, args ->
            if (m.name == "startConnect") { connects += args!![0] as DeviceInfo2 to args[1] as ConnectActionListener; null }
            else throw UnsupportedOperationException(m.name)
        } as ConnectController
        val reporter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StatisticsReporter::class.java)) { _, m, args ->
            if (m.name == "onCommon") { reports.add(args!!.toList()); true } else throw UnsupportedOperationException(m.name)
        } as StatisticsReporter
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<DiscoveryDialogController> { DiscoveryDialogController(controller) }
            single<StatisticsReporter> { reporter }
            factory<StatisticsTracker>(definition = StatisticsTrackerProvider)
        }))
        // The plug-in host's record of where the plug-in's archive lies, and what the archive declares.
        host.getSharedPreferences("PluginRecord", 0).edit().putString("com.example.lamp", "/plugins/lamp.apk").commit()
        shadowOf(host.packageManager).setPackageArchiveInfo("/plugins/lamp.apk", PackageInfo().apply {
            applicationInfo = ApplicationInfo().apply { metaData = Bundle().apply { putString("CompanyIds", "0x0A0B") } }
        })
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    /** Starts the service with the intent; IntentService hands it to its worker looper. */
    private fun handle(intent: Intent) {
        val service = Robolectric.buildService(SceneService::class.java, intent).create().startCommand(0, 1)
        val worker = IntentService::class.java.getDeclaredField("mServiceLooper").apply { isAccessible = true }
        shadowOf(worker.get(service.get()) as Looper).idle()
        service.destroy()
    }

    /** The dialog's message builder takes no empty field: a plug-in fills each. */
    private fun lampParams() = DialogParams().apply {
        title = "Lamp"
        packageName = "com.example.lamp"
        continueButton = "Connect"
        notificationTile = "Lamp nearby"
        notificationContent = "Tap to connect"
        addDrawableDes(DialogParams.DrawableDes("lamp", 1, "lamp.png"))
    }

    private val lampCounted = listOf("trigger_plugin", "20210001", mapOf("plugin_companies" to "0x0A0B", "plugin_device" to "Lamp"))

    @Test
    fun aDialogRequestIsCountedConnectedAndAnswered() {
        val answers = mutableListOf<String>()
        val intent = Intent("com.heytap.accessory.plugin.discovery.action.DIALOG").setPackage("com.heytap.accessory")
            .putExtra("dialog_type", 1)
            .putExtra("bluetooth_device", BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"))
            .putExtras(Bundle().apply {
                putBinder("dialog_callback", object : IDialogEventCallback.Stub() {
                    override fun onDialogOk() { answers += "ok" }
                    override fun onDialogCancel() { answers += "cancel" }
                    override fun onVideoCompletion() {}
                })
                putParcelable("dialog_params", lampParams())
            })

        handle(intent)

        assertEquals(listOf(lampCounted), reports)
        val (device, listener) = connects.single()
        assertEquals(listOf("11:22:33:44:55:66", "Lamp", 1), listOf(device.bleTag, device.pluginViewData.dialogTitle, device.pluginViewData.dialogState))
        listener.onDeviceSelected(null)
        listener.onDialogCancel()
        assertEquals(listOf("ok", "cancel"), answers)
    }

    @Test
    fun aRequestWithoutADeviceIsOnlyCountedAndOthersAreIgnored() {
        val dialog = Intent("com.heytap.accessory.plugin.discovery.action.DIALOG").putExtra("dialog_params", lampParams())
        handle(dialog)
        handle(Intent("com.heytap.accessory.plugin.discovery.action.DIALOG"))
        handle(Intent(dialog).setAction("com.heytap.accessory.discovery.plugin.action.CLOSE_DIALOG"))

        assertEquals(listOf(lampCounted), reports)
        assertEquals(emptyList<Any>(), connects)
    }
}
