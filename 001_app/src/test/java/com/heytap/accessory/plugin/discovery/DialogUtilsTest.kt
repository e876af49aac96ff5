package com.heytap.accessory.plugin.discovery

import android.bluetooth.le.ScanResult
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A plug-in's dialog and connection-state requests, as the host's dialog service and receivers get them. */
@RunWith(RobolectricTestRunner::class)
class DialogUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    private val plugin = object : DiscoveryPlugin(app, app) {
        override fun onLoad() {}
        override fun onUnload() {}
        override fun shouldParseProtocol(scanResult: ScanResult) = false
        override fun shouldParseProtocol(bundleScan: Bundle) = false
        override fun getSdkVersion() = 2
    }

    @Test
    fun aDialogRequestStartsTheHostServiceWithTheParamsOfThePlugin() {
        val params = DialogParams().apply { title = "Earbuds" }
        DialogUtils.showConnectingDialog(plugin, params, null)

        val intent = shadowOf(app).nextStartedService
        assertEquals("com.heytap.accessory.plugin.discovery.action.DIALOG" to "com.heytap.accessory", intent.action to intent.`package`)
        assertEquals(1 to 2, intent.getIntExtra("dialog_type", -1) to intent.getIntExtra("sdk_version", -1))
        val sent = intent.getParcelableExtra<DialogParams>("dialog_params")!!
        assertEquals("Earbuds" to app.packageName, sent.title to sent.packageName)
    }

    @Test
    fun aConnectionStateIsBroadcastWithThePluginPackage() {
        DialogUtils.sendConnectionState(plugin, 3)

        val sent = shadowOf(app).broadcastIntents.single()
        assertEquals("com.heytap.accessory.discovery.plugin.action.CONNECTION_STATE", sent.action)
        assertEquals(3 to app.packageName, sent.getIntExtra("connection_state", -1) to sent.getStringExtra("connection_package"))
    }
}
