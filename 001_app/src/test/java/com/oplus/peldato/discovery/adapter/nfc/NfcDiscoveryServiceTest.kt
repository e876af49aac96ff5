package com.oplus.peldato.discovery.adapter.nfc

import android.content.Context
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import config.api.AppConfig2
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import nfc.DalveLia
import nfc.PacketHandler
import nfc.crypto.Encryptor
import nfc4.DalveLiaHandler
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * A tag the NFC stack read (com.oplus.nfc.action.DIRECT_DISCOVERED) through the NFC discovery
 * service: the tap-share record that a pad wrote (version byte, then its encrypted records) is
 * decrypted and decoded, and the pad's packet reaches every registered packet handler.
 */
@RunWith(RobolectricTestRunner::class)
class NfcDiscoveryServiceTest {
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val packets = mutableListOf<DalveLia>()
    private val dispatched = CountDownLatch(1)
    private val handler = object : PacketHandler {
        override fun dispatchPacket(packet: DalveLia) { packets += packet; dispatched.countDown() }
        override fun handlePacket(packet: DalveLia) {}
    }

    @After
    fun restore() {
        DalveLiaHandler.adapter.packetReceivers.remove(handler)
        DalveLiaHandler.adapter.lastPacket = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun aPadsTagReachesThePacketHandlers() {
        // A touch may start: both switches on, unlocked, an admin user (see TouchInteractionCheckerTest).
        val appConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            if (m.name == "isSyncEnabled") true else if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
        } as AppConfig2
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<AppConfig2> { appConfig }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        }))
        ServiceContainer.registry.resolve(ToggleHolder::class.java).setEnabled(true)
        DalveLiaHandler.adapter.register(handler)
        // The records: a special byte, then device id "pad1" (2), account hash (7), protocol device id (8).
        val records = byteArrayOf(0x00, 2, 4) + "pad1".toByteArray() + byteArrayOf(7, 3, 0x0A, 0x0B, 0x0C, 8, 2, 0x55, 0x66)
        val tag = NdefMessage(NdefRecord.createMime("app/ptctouch", byteArrayOf(3) + Encryptor.instance.encrypt(records)))
        val intent = Intent("com.oplus.nfc.action.DIRECT_DISCOVERED").putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(tag))

        Robolectric.buildService(NfcDiscoveryService::class.java, intent).create().startCommand(0, 1)

        assertTrue(dispatched.await(10, TimeUnit.SECONDS))
        val packet = packets.single()
        assertEquals(listOf<Any>(3, "pad1", listOf<Byte>(0x0A, 0x0B, 0x0C), listOf<Byte>(0x55, 0x66)),
            listOf(packet.version, packet.deviceId, packet.accountHash.toList(), packet.protocolDeviceId.toList()))
    }
}
