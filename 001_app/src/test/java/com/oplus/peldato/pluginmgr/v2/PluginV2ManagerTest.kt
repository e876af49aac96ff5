package com.oplus.peldato.pluginmgr.v2

import android.os.Binder
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
}
