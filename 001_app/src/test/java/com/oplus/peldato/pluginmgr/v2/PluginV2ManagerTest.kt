package com.oplus.peldato.pluginmgr.v2

import android.os.Binder
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PluginV2ManagerTest {

    @Test
    fun wifiScanCallStopsTheScanOutsideTheHomeSceneAndStartsItInside() {
        val calls = mutableListOf<String>()
        val binder = Binder()
        val plugin = Proxy.newProxyInstance(
            IAdvancedPlugin::class.java.classLoader, arrayOf(IAdvancedPlugin::class.java)
        ) { _, method, _ ->
            if (method.name == "asBinder") binder else { calls += method.name; null }
        } as IAdvancedPlugin
        val manager = PluginV2Manager()
        manager.plugin = plugin
        val callback = object : PluginV2Manager.PluginInitCallback {
            override fun onInited() { calls += "onInited" }
            override fun onReleased() { calls += "onReleased" }
        }

        manager.startPluginWifiScan(inHomeScene = false, screenUnlocked = true, appInFront = false, callback = callback)
        assertEquals(listOf("stopWifiScan"), calls)

        calls.clear()
        manager.startPluginWifiScan(inHomeScene = true, screenUnlocked = true, appInFront = false, callback = callback)
        assertEquals(listOf("startWifiScan"), calls)
    }

    @Test
    @Config(application = PeldaToApplication::class)
    fun screenOffKillsThePluginsProcessNotProcessZero() {
        System.load(System.getProperty("cpkit.library"))
        val binder = Binder()
        val plugin = Proxy.newProxyInstance(
            IAdvancedPlugin::class.java.classLoader, arrayOf(IAdvancedPlugin::class.java)
        ) { _, method, _ ->
            when (method.name) {
                "asBinder" -> binder
                "getPid" -> 4321
                else -> null
            }
        } as IAdvancedPlugin
        val manager = PluginV2Manager()
        manager.plugin = plugin

        // the action that screen off and Bluetooth off run
        manager.batteryServiceConnection.callback()

        assertTrue(ShadowProcess.wasKilled(4321))
        assertFalse(ShadowProcess.wasKilled(0))
    }
}
