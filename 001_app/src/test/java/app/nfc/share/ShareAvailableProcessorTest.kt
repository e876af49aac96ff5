package app.nfc.share

import android.content.Context
import android.provider.Settings
import app.card.Client
import app.card.ClientEvent
import app.card.Response2
import app.codec.CommonUtils
import app.di3.ServiceContainer
import android.os.Bundle
import app.share3.ShareRequestDispatcherImpl
import app.share3.ShareServiceBridge
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader

/**
 * A share app asks the share dispatcher "isShareAvailable": 0 while touch-to-share is supported,
 * 103 once the device no longer supports it (no NFC here).
 */
@RunWith(RobolectricTestRunner::class)
class ShareAvailableProcessorTest {
    private val host: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun availabilityFollowsTheTouchToShareSupport() {
        val dispatcher = ShareRequestDispatcherImpl()
        val ask = ClientEvent.newBuilder().setEvent("share")
            .setClient(Client.newBuilder().setAgentId("a1").setPkg("com.example.share").setPid(42).setAppName("Share"))
            .build().toByteArray()

        Settings.Secure.putInt(host.contentResolver, "touch_interactions_support", 1)
        assertEquals(0, Response2.parseFrom(dispatcher.dispatchSync("isShareAvailable", "caller", ask)).resultCode)

        Settings.Secure.putInt(host.contentResolver, "touch_interactions_support", 0)
        assertEquals(103, Response2.parseFrom(dispatcher.dispatchSync("isShareAvailable", "caller", ask)).resultCode)
        // The support check wrote back what it found.
        assertEquals(0, Settings.Secure.getInt(host.contentResolver, "touch_interactions_support", -1))
    }

    @Test
    fun aBundleRequestIsAnsweredInTheFormatItNames() {
        // As InterconnectServiceRequestDispatchers joins it; this process holds the framework permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.heytap.accessory.permission.ACCESSORY_FRAMEWORK")
        Settings.Secure.putInt(host.contentResolver, "touch_interactions_support", 1)
        val bridge = ShareServiceBridge(ShareRequestDispatcherImpl())
        fun ask(type: String, payload: String) = bridge.dispatchSyncBundle("isShareAvailable", "caller",
            payload.toByteArray(), Bundle().apply { putString("serialization_type", type) })

        val json = JSONObject(String(ask("json", """{"type":"share","client":{"agentId":"a1","pkg":"com.example.share","pid":42,"appName":"Share"}}""")))
        assertEquals(0, json.getInt("resultCode"))
        // A type it does not know gets 104, in protobuf.
        assertEquals(104, Response2.parseFrom(ask("xml", "<share/>")).resultCode)
    }
}
