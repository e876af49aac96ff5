package app.nfc.share

import android.content.Context
import android.provider.Settings
import app.card.Client
import app.card.ClientEvent
import app.card.Response2
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.share3.ShareRequestDispatcherImpl
import com.oplus.pantaconnect.sdk.PlatformInitialization
import interconnect.share.NfcEventRepository
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import nfc.strategy.ActionHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader

/**
 * A share app registers its agent through the share dispatcher's stream request and the NFC event
 * repository holds it (the exclude listeners are told); "unregisterShareAgent" from the same package
 * clears it again, and so does the death of the agent's process.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterShareAgentProcessorTest {
    private val host: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val told = LinkedBlockingQueue<Any>()
    private val listener: (ActionHolder?) -> Unit = { told.put(it ?: "cleared") }

    @Before
    fun register() {
        // As ServiceSdkInitProvider does at the program's start.
        PlatformInitialization.init(host)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
        Settings.Secure.putInt(host.contentResolver, "touch_interactions_support", 1)
        NfcEventRepository.excludeEvents += listener
    }

    @After
    fun restore() {
        NfcEventRepository.excludeEvents -= listener
        NfcEventRepository.instance = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun client(pkg: String) = ClientEvent.newBuilder().setEvent("share")
        .setClient(Client.newBuilder().setAgentId("a1").setPkg(pkg).setPid(42).setAppName("Share"))
        .build().toByteArray()

    @Test
    fun anAgentRegisteredByStreamIsHeldUntilItsPackageUnregisters() {
        val dispatcher = ShareRequestDispatcherImpl()
        dispatcher.dispatchAsync("registerShareAgent", "caller", client("com.example.share")) { _, _ -> true }

        told.poll(10, TimeUnit.SECONDS)!!
        val agent = NfcEventRepository.instance!!.agent!!
        assertEquals(listOf<Any>("a1", "com.example.share", 42), listOf(agent.agentId, agent.packageName, agent.pid))

        // Another package's unregister leaves the agent; its own clears it and tells the listeners.
        assertEquals(0, Response2.parseFrom(dispatcher.dispatchSync("unregisterShareAgent", "caller", client("com.other"))).resultCode)
        assertEquals("com.example.share", NfcEventRepository.instance?.agent?.packageName)
        assertEquals(0, Response2.parseFrom(dispatcher.dispatchSync("unregisterShareAgent", "caller", client("com.example.share"))).resultCode)
        assertNull(NfcEventRepository.instance)
        assertEquals("cleared", told.poll(10, TimeUnit.SECONDS))

        // Registered again, the agent is dropped when its own process (pid 42) dies, not another.
        dispatcher.dispatchAsync("registerShareAgent", "caller", client("com.example.share")) { _, _ -> true }
        told.poll(10, TimeUnit.SECONDS)!!
        dispatcher.linkToDeath(7)
        assertEquals(42, NfcEventRepository.instance?.agent?.pid)
        dispatcher.linkToDeath(42)
        assertNull(NfcEventRepository.instance)
    }
}
