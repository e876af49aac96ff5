package com.oplus.peldato.pluginmgr.v2

import android.os.Binder
import app.advanced.AdvancedProcessor
import app.codec.CommonUtils
import app.di3.ServiceContainer
import bluetooth3.BluetoothAdapterApi
import bluetooth3.BluetoothBuilder
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedPlugin
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * Once the advanced plug-in is up, the advanced processor's callback starts its Wi-Fi and LAN scans;
 * with Bluetooth off it first hands the plug-in the cancel hook.
 */
@RunWith(RobolectricTestRunner::class)
class AdvancedProcessorCallbackTest {
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun unbindPlugin() {
        PluginV2Manager.instance.value.plugin = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun initedPluginStartsBothScansAfterTheCancelHook() {
        val adapter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BluetoothAdapterApi::class.java)) { _, m, _ ->
            if (m.name == "isEnabled") false else throw UnsupportedOperationException(m.name)
        } as BluetoothAdapterApi
        val builder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BluetoothBuilder::class.java)) { _, m, _ ->
            if (m.name == "buildBluetoothAdapter") adapter else throw UnsupportedOperationException(m.name)
        } as BluetoothBuilder
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<BluetoothBuilder> { builder } }))
        val calls = mutableListOf<String>()
        val binder = Binder()
        PluginV2Manager.instance.value.plugin = Proxy.newProxyInstance(
            IAdvancedPlugin::class.java.classLoader, arrayOf(IAdvancedPlugin::class.java)
        ) { _, method, _ ->
            if (method.name == "asBinder") binder else { calls += method.name; null }
        } as IAdvancedPlugin

        ProcessCallback(AdvancedProcessor.instanceLazy.value).onInited()

        assertEquals(listOf("registerPluginCallback", "startWifiScan", "startLanScan"), calls)
    }
}
