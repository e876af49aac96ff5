package com.oplus.interconnect.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import app.auth.AuthResponse2
import app.auth.Authenticator
import app.auth.OcsAuthManager
import app.card.Response2
import app.codec.CommonUtils
import app.di2.OcsAuthManagerFactory
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import hotspot.listener.ConnectionListener
import hotspot.listener.StateCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBinder
import peldato.config.SystemSettingsReader
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * The interconnect service's IPC entry: an authenticated request goes to the dispatcher of its scope,
 * whose answer reaches the caller's callback; an unauthenticated caller is refused.
 */
@RunWith(RobolectricTestRunner::class)
class InterconnectServiceTest {

    private val ready = CountDownLatch(1)
    private val asked = mutableListOf<Int>()

    private val refusing = object : Authenticator {
        override fun authenticate(uid: Int, requestedPackage: String?, publicKey: String, pid: Int) =
            AuthResponse2().also { asked += uid; it.code = 1002 }
    }

    // The dispatchers post ServiceBootComplete once they are all ready.
    private val bus = object : StateCallback {
        override fun addConnectionListener(listener: ConnectionListener) {}
        override fun onConnected(topic: SysEventTopic, registry: EventBusRegistry) {}
        override fun onError(event: SysEvent) { if (event.topic == SysEventTopic.Topic101) ready.countDown() }
        override fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry) {}
    }

    @Before
    fun register() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
            single<Authenticator> { refusing }
            factory<OcsAuthManager>(definition = OcsAuthManagerFactory)
            single<StateCallback> { bus }
        }))
    }

    private fun bind(): IInterConnIpcInterface = IInterConnIpcInterface.Stub.asInterface(
        Robolectric.buildService(InterconnectService::class.java).create().get().onBind(Intent())
    )

    @Test
    fun anAsyncRequestIsAnsweredThroughTheCallersCallback() {
        val service = bind()
        assertTrue(ready.await(10, TimeUnit.SECONDS))
        val answered = CountDownLatch(1)
        var answer: Pair<String, ByteArray>? = null
        val callback = object : IInterConnIpcCallback.Stub() {
            override fun callback(action: String, distributedInJson: ByteArray, mode: Bundle?) =
                true.also { answer = action to distributedInJson; answered.countDown() }
        }
        val extras = Bundle().apply {
            putString("scope", "Share")
            putBoolean("is-async", true)
            putBinder("call_process_binder", callback.asBinder())
        }

        assertEquals(0, service.request("noSuchMethod", "", ByteArray(0), extras).size)
        assertTrue(answered.await(10, TimeUnit.SECONDS))
        assertEquals("noSuchMethod", answer!!.first)
        assertEquals(ResultCode.ERROR, SealedResult.parseFrom(answer!!.second).resultCode)
    }

    @Test
    fun aRefusedCallerGetsCode102InItsFormatAndBlankMethodsOrUnknownScopesGetNothing() {
        val service = bind()
        ShadowBinder.setCallingUid(Process.myUid() + 7)
        assertEquals(102, Response2.parseFrom(service.request("m", "", ByteArray(0), Bundle())).resultCode)
        val json = Bundle().apply { putBundle("data_bundle", Bundle().apply { putString("serialization_type", "json") }) }
        assertEquals(102, JSONObject(String(service.request("m", "", ByteArray(0), json))).getInt("resultCode"))
        assertEquals(listOf(Process.myUid() + 7, Process.myUid() + 7), asked)

        ShadowBinder.setCallingUid(Process.myUid())
        assertArrayEquals(ByteArray(0), service.request(" ", "", ByteArray(0), Bundle().apply { putString("scope", "Share") }))
        assertArrayEquals(ByteArray(0), service.request("m", "", ByteArray(0), Bundle().apply { putString("scope", "Other") }))
    }
}
