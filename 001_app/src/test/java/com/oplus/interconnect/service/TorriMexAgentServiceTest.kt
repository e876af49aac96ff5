package com.oplus.interconnect.service

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcInterface
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The platform wakes the tap-share agent service with the discovery event it kept for the share
 * channel: the share discovery takes the event and starts advertising and discovery with the
 * platform again, under its wake-up agents.
 */
@RunWith(RobolectricTestRunner::class)
class TorriMexAgentServiceTest {

    private val requests = CopyOnWriteArrayList<Pair<String, String>>()

    // The SDK keeps the platform binder it last bound; each test binds its own.
    private fun forgetPlatformBinder() =
        AppIpc::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)

    @After
    fun forget() = forgetPlatformBinder()

    @Test
    fun aWakeupWithAShareDiscoveryEventRestartsShareAdvertisingAndDiscovery() {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.acquireContentProviderClient(ServiceSdkInitProvider::class.java.name)!!.close()
        forgetPlatformBinder()
        val platform = object : IOuterIpcInterface.Stub() {
            override fun request(method: String, params: String?, data: ByteArray, bundle: Bundle): ByteArray {
                val agent = if (method == "registerAgents") InternalAgentClient.parseFrom(data).let { " ${it.agentId}/${it.channelName}" } else ""
                requests += bundle.getString("scope")!! to method + agent
                return SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build().toByteArray()
            }
        }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app.packageName, CoreService::class.java.name), platform)
        val event = AgentEvent.newBuilder().setType(AgentEvent.EventType.AGENT_FOUND)
            .setClient(InternalAgentClient.newBuilder().setAgentId("open-tap_share(wakeup)").setChannelName("tap_share"))
            .build()

        Robolectric.buildService(TorriMexAgentService::class.java, Intent().putExtra("startDiscovery", event.toByteArray()))
            .create().startCommand(0, 1)
        val steps = listOf(
            "Connection" to "registerAgents accept-tap_share(wakeup)/tap_share",
            "Discovery" to "startAdvertising",
            "Connection" to "registerAgents open-tap_share(wakeup)/tap_share",
            "Discovery" to "startDiscovery"
        )
        // A start sequence of the shared share discovery that an earlier test began may still run beside this one,
        // so the steps are waited for as a whole rather than in one order.
        val deadline = System.currentTimeMillis() + 30_000
        while (!requests.containsAll(steps) && System.currentTimeMillis() < deadline) {
            // The platform's connection is handed over on the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }

        assertEquals(steps.toSet(), steps.filter { it in requests }.toSet())
        // Advertising starts under its accept agent.
        assertTrue(requests.indexOf(steps[0]) < requests.indexOf(steps[1]))
    }
}
