package com.oplus.peldato.appcore.receiver.outofband

import android.content.Intent
import app.codec.CommonUtils
import app.connect.control.ConnectController
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import app.statistics3.FullProcessConnectStatistic
import connection.connector.ConnectorType
import connection.connector.DiscoveryType
import di.definition.BaseDefinition
import discoverydata.CaltaVoViewData
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.usecase.P2pGroupConfig
import java.lang.reflect.Proxy

/** An out-of-band (QR) device broadcast reaches the discovery dialog's controller only when its data is valid. */
@RunWith(RobolectricTestRunner::class)
class OutOfBandDeviceEventTest {

    private val handed = mutableListOf<Any?>()
    private lateinit var definitionsBefore: Map<String, BaseDefinition<*>>

    @Before
    fun register() {
        val definitions = ServiceContainer.registry.container.definitions
        definitionsBefore = HashMap(definitions)
        val delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectController::class.java)) { proxy, m, args ->
            when (m.name) {
                "setConnectState" -> { handed += args!![0]; null }
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args!![0]
                "toString" -> "RecordingConnectController"
                else -> throw UnsupportedOperationException(m.name)
            }
        } as ConnectController
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DiscoveryDialogController> { DiscoveryDialogController(delegate) }
            single<P2pGroupConfig> { P2pGroupConfig() }
        }))
    }

    @After
    fun reset() {
        val definitions = ServiceContainer.registry.container.definitions
        definitions.clear()
        definitions.putAll(definitionsBefore)
        FullProcessConnectStatistic.accountHashMap.clear()
    }

    private fun broadcast(modelId: ByteArray) = Intent("com.heytap.accessory.action.OUT_OF_BAND_DEVICE_FOUND")
        // Every string extra is put here; an absent one reads as empty.
        .putExtra("extra_version", "1")
        .putExtra("extra_device_type", "")
        .putExtra("extra_device_address_ip", "")
        .putExtra("extra_account_ssid", "")
        .putExtra("extra_remote_dvd", "")
        .putExtra("extra_device_name", "Buds")
        .putExtra("extra_device_id", byteArrayOf(1, 2, 3, 4, 5, 6))
        .putExtra("extra_model_id", modelId)
        .putExtra("extra_device_address", byteArrayOf(0x11, 0x22, 0x33, 0x44, 0x55, 0x66))

    @Test
    fun aValidBroadcastIsHandedToTheDialogController() {
        OutOfBandDeviceEvent.OutOfBandSearchReceiver()
            .onReceive(RuntimeEnvironment.getApplication(), broadcast(byteArrayOf(0x0A, 0x0B, 0x0C)))

        assertEquals(1, handed.size)
        val data = handed[0] as CaltaVoViewData
        assertEquals(
            listOf<Any>("Buds", ConnectorType.SPP_INSECURE, DiscoveryType.DISCOVERY_TYPE_QR),
            listOf<Any>(data.name, data.connectorType, data.discoveryType)
        )
    }

    @Test
    fun aBroadcastWithoutTheEmptyStringsIsHandedOnAlike() {
        val intent = broadcast(byteArrayOf(0x0A, 0x0B, 0x0C))
        listOf("extra_device_type", "extra_device_address_ip", "extra_account_ssid", "extra_remote_dvd")
            .forEach(intent::removeExtra)
        OutOfBandDeviceEvent.OutOfBandSearchReceiver().onReceive(RuntimeEnvironment.getApplication(), intent)

        assertEquals(1, handed.size)
        val data = handed[0] as CaltaVoViewData
        assertEquals(listOf<Any>("Buds", ConnectorType.SPP_INSECURE, ""), listOf<Any>(data.name, data.connectorType, data.peerRemoteDeviceId))
    }

    @Test
    fun aBroadcastWithAnInvalidModelIdIsNotHandedOn() {
        OutOfBandDeviceEvent.OutOfBandSearchReceiver()
            .onReceive(RuntimeEnvironment.getApplication(), broadcast(byteArrayOf(0x0A, 0x0B)))

        assertEquals(emptyList<Any?>(), handed)
    }
}
