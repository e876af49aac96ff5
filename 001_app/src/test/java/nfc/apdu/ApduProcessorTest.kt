package nfc.apdu

import android.content.Context
import android.os.Bundle
import apdu.TypeAReaderChain
import app.codec.CommonUtils
import app.device2.DeviceAccount
import app.device2.DeviceConfig
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.google.protobuf.ByteString
import com.oplus.peldato.discovery.adapter.nfc.AndroidNfcAdapter
import com.oplus.peldato.discovery.adapter.nfc.NfcContentProvider
import config.api.AppConfig2
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import moduledsl.buildConfig
import nfc.DalveLia
import nfc.PacketHandler
import nfc.crypto.Encryptor
import nfc4.DalveLiaHandler
import nfc4.NfcChainCallbackJob
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * The NFC stack's card emulation hands each frame of a phone's reader to the provider
 * ("notifyAndGetApduData", sdk 2, card mode, Type A) and sends the answer back: the phone's packet
 * (version 3, encrypted, longer than one 240-byte chunk) comes over in chunks, and once it is whole
 * the packet handlers get it.
 */
@RunWith(RobolectricTestRunner::class)
class ApduProcessorTest {
    private val authority = "com.heytap.accessory.nfc.NfcContentProvider"
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val packets = LinkedBlockingQueue<DalveLia>()
    private val handler = object : PacketHandler {
        override fun dispatchPacket(packet: DalveLia) { packets.put(packet) }
        override fun handlePacket(packet: DalveLia) {}
    }
    private val peerId = ByteArray(300) { it.toByte() }

    @Before
    fun register() {
        // A touch may start: both switches on, unlocked, an admin user (see TouchInteractionCheckerTest).
        val appConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            // Other flags (read meanwhile by the program's other parts) answer false.
            if (m.name == "isSyncEnabled") true else if (m.returnType == Boolean::class.javaPrimitiveType) false
            else throw UnsupportedOperationException(m.name)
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
        shadowOf(host).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
    }

    @After
    fun restore() {
        DalveLiaHandler.adapter.packetReceivers.remove(handler)
        DalveLiaHandler.adapter.lastPacket = null
        DalveLiaHandler.adapter.apduChain = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    /** The phone's side: a reader chain holding its version 3 packet. */
    private fun phone(): TypeAReaderChain {
        val config = DeviceConfig.newBuilder().setBtMacAddress("AA:BB:CC:DD:EE:FF")
            .setServiceParams(DeviceAccount.newBuilder().setProtocolDeviceId(ByteString.copyFrom(peerId))).build()
        val packet = byteArrayOf(3) + Encryptor.instance.encrypt(config.toByteArray())
        return TypeAReaderChain(CoroutineScope(Dispatchers.Default), NfcChainCallbackJob(AndroidNfcAdapter()), packet)
    }

    /** Runs the exchange; the card's answer in round [lose] is lost on its way to the phone. */
    private fun exchange(lose: Int = -1): DalveLia? {
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)
        val phone = phone()
        var toCard = phone.transformer(ByteArray(0))
        repeat(8) { round ->
            val answer = provider.call(authority, "notifyAndGetApduData", null, Bundle().apply {
                putInt("sdk_version", 2)
                putInt("nfc_mode", 0)
                putInt("nfc_type", 0)
                putByteArray("nfc_payload", toCard)
            })!!.getByteArray("nfc_payload")!!
            // The card hands its packet on from its own scope: looked for at once while frames still flow, then waited for.
            packets.poll(if (round < 3) 0 else 10, TimeUnit.SECONDS)?.let { return it }
            toCard = phone.transformer(if (round == lose) ByteArray(0) else answer)
        }
        return null
    }

    @Test
    fun aPhonesPacketComesOverInChunksAndReachesThePacketHandlers() {
        val packet = exchange()!!

        assertEquals("AA:BB:CC:DD:EE:FF", packet.deviceId)
        assertEquals(peerId.toList(), packet.protocolDeviceId.toList())
        assertEquals(1, packet.roleIntent)
    }

    /** A lost answer makes the phone send its chunk again; the card takes each chunk once. */
    @Test
    fun aChunkSentAgainAfterALostAnswerIsTakenOnce() {
        val packet = exchange(lose = 0)!!

        assertEquals(peerId.toList(), packet.protocolDeviceId.toList())
        assertEquals(null, packets.poll(1, TimeUnit.SECONDS))
    }
}
