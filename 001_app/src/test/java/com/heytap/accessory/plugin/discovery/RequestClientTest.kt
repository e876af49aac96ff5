package com.heytap.accessory.plugin.discovery

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A plug-in's discovery requests to the host: refused with 10001 until the host's request service
 * is bound, then handed on, the client's messenger registered once.
 */
@RunWith(RobolectricTestRunner::class)
class RequestClientTest {

    /** The host's request service: answers each call with a code and records the registrations. */
    private class Host : IDiscoveryRequest.Stub() {
        val messengers = mutableListOf<RemoteMessenger>()
        override fun isDiscoverySupported() = true
        override fun pauseDiscovery(packageName: String, appId: String, tags: List<String>) = 3
        override fun registerDeathListener(messenger: RemoteMessenger, listener: IDeathListener) { messengers += messenger }
        override fun registerDiscoveryRequest(packageName: String, appId: String, requestInfos: List<RequestInfo>) = 1
        override fun resumeDiscovery(packageName: String, appId: String, tags: List<String>) = 4
        override fun startDiscovery(packageName: String, appId: String, tags: List<String>) = 2
        override fun stopDiscovery(packageName: String, appId: String, tags: List<String>) = 5
        override fun stopDiscoveryWithAppId(packageName: String, appId: String) = 6
        override fun unregisterDiscoveryRequest(packageName: String, appId: String, tags: List<String>) = 7
        override fun unregisterDiscoveryRequestWithAppId(packageName: String, appId: String) = 8
    }

    @Test
    fun requestsWaitForTheHostServiceThenGoThroughIt() {
        val app = RuntimeEnvironment.getApplication()
        val host = Host()
        val intent = Intent("com.heytap.accessory.plugin.discovery.action.RQSERVICE").setPackage("com.heytap.accessory")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName("com.heytap.accessory", "Host"), host)
        val events = mutableListOf<String>()
        val client = RequestClient(app)

        assertEquals(10001, client.startDiscovery("com.plugin", "app1", listOf("t")))
        assertFalse(client.isDiscoverySupported)
        assertTrue(client.initializeService(object : IRequestCallback {
            override fun onServiceInitialized() { events += "up" }
            override fun onServiceTerminated() { events += "down" }
        }))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("up"), events)
        assertTrue(client.isDiscoverySupported)
        assertEquals(listOf(1, 2, 3, 1), listOf(
            client.registerDiscoveryRequest("com.plugin", "app1", emptyList()),
            client.startDiscovery("com.plugin", "app1", listOf("t")),
            client.pauseDiscovery("com.plugin", "app1", listOf("t")),
            client.registerDiscoveryRequest("com.plugin", "app1", emptyList()),
        ))
        assertEquals(listOf("com.plugin" to "app1"), host.messengers.map { it.packageName to it.appId })
    }
}
