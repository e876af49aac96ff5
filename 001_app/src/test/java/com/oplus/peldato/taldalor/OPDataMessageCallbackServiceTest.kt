package com.oplus.peldato.taldalor

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.heytap.msp.push.mode.DataMessage
import com.oplus.peldato.connection.FusionConnectRequestPacket
import discovery.usecase.ExtensionDiscovery
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * A panta connect data message is handed on to the discovery session as a connect request from its sender; a cloud
 * connect one too, unless it was sent 15 s or more ago or is dated 10 s or more ahead.
 */
@RunWith(RobolectricTestRunner::class)
class OPDataMessageCallbackServiceTest {

    private val sent = mutableListOf<FusionConnectRequestPacket>()

    private val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
        if (m.name == "sendPacket" || m.name == "sendConnectRequest") {
            sent.add(args[0] as FusionConnectRequestPacket)
            Result.success(Unit)
        } else throw UnsupportedOperationException(m.name)
    } as FusionSession

    private val key = ExtensionDiscovery::class.java.name
    private val previous = ServiceContainer.registry.container.definitions[key]

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ExtensionDiscovery> { ExtensionDiscovery(session) }
        }))
    }

    @After
    fun unregister() {
        val definitions = ServiceContainer.registry.container.definitions
        if (previous == null) definitions.remove(key) else definitions[key] = previous
    }

    @Test
    fun aPantaConnectMessageIsSentOnAsAConnectRequestFromItsSender() {
        val message = DataMessage().apply {
            content = """{"command":"2002","sourceRemoteDeviceId":"peer-7","body":"{\"type\":\"01\"}"}"""
        }
        OPDataMessageCallbackService().processMessage(RuntimeEnvironment.getApplication(), message)

        assertEquals(1, sent.size)
        assertEquals("peer-7", sent[0].peerRemoteDeviceId)
        assertEquals(2002, sent[0].pushCommand)
        assertEquals("{\"type\":\"01\"}", sent[0].body)
    }

    @Test
    fun aCloudConnectMessageIsSentOnOnlyWhileItIsFresh() {
        val now = System.currentTimeMillis()
        for ((peer, sentAt) in listOf("stale" to now - 20_000, "ahead" to now + 15_000, "fresh" to now - 1_000)) {
            OPDataMessageCallbackService().processMessage(RuntimeEnvironment.getApplication(), DataMessage().apply {
                content = """{"command":"2003","sourceRemoteDeviceId":"$peer","messageId":"m-$peer","body":"b","header":{"timestamp":"$sentAt"}}"""
            })
        }

        assertEquals(listOf("fresh" to 2003), sent.map { it.peerRemoteDeviceId to it.pushCommand })
    }
}
