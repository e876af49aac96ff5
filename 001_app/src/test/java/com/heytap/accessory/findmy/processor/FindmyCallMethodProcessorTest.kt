package com.heytap.accessory.findmy.processor

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Binder
import android.os.Bundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.google.gson.Gson
import com.heytap.accessory.findmy.FindmyContentProvider
import com.heytap.accessory.findmy.ipc.FINDMY_START_ADD_DEVICES_SCAN_METHOD
import com.heytap.accessory.findmy.ipc.FINDMY_STOP_ADD_DEVICES_SCAN_METHOD
import com.heytap.accessory.findmy.result.ResultCode
import com.heytap.accessory.findmy.result.SealedResult
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.SettingsStore
import java.lang.reflect.Proxy

/** Through the find-my provider, as an app calls it: the processor's start and stop of the scan for accessories to add,
 * answered as a SealedResult in JSON. */
@RunWith(RobolectricTestRunner::class)
class FindmyCallMethodProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private val authority = "com.heytap.accessory.findmy.FindmyContentProvider"
    private val request = """{"findmyClient":{"clientId":"1","pkg":"com.coloros.findmyphone","clientName":"fmp"},""" +
        """"serviceName":"findmy_link","scanAddress":null}"""
    private val client = """{"clientId":"1","pkg":"com.coloros.findmyphone","clientName":"fmp"}"""

    private fun result(reply: Bundle) = Gson().fromJson(reply.getString("FINDMY_KEY_RESULT"), SealedResult::class.java)

    @Test
    fun aStartedScanRunsOnTheBleScannerUntilStopped() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, m, _ ->
            if (m.name == "isEnabled") true else throw UnsupportedOperationException(m.name)
        } as SettingsStore
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { app }
            single<ToggleHolder> { ToggleHolder(settings) }
        }))
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val provider = Robolectric.setupContentProvider(FindmyContentProvider::class.java, authority)
        val extras = Bundle().apply { putBinder("FINDMY_KEY_BINDER", Binder()) }

        shadowOf(app).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")

        val started = provider.call(authority, FINDMY_START_ADD_DEVICES_SCAN_METHOD, request, extras)
        assertEquals(ResultCode.SUCCESS, result(started).resultCode)
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        assertEquals(1, scanner.scanCallbacks.size)

        val stopped = provider.call(authority, FINDMY_STOP_ADD_DEVICES_SCAN_METHOD, client, Bundle())
        assertEquals(ResultCode.SUCCESS, result(stopped).resultCode)
        assertEquals(0, scanner.scanCallbacks.size)

        // With Bluetooth off the switch filter refuses the start; an unknown method is UNKNOWN.
        shadowOf(adapter).setEnabled(false)
        val refused = result(provider.call(authority, FINDMY_START_ADD_DEVICES_SCAN_METHOD, request, extras))
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertTrue(refused.message!!.contains("BluetoothSwitchFilter"))
        assertEquals(ResultCode.UNKNOWN, result(provider.call(authority, "no_such_method", "", Bundle())).resultCode)
    }
}
