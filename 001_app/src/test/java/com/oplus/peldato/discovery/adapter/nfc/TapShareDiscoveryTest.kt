package com.oplus.peldato.discovery.adapter.nfc

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.interconnect.service.InterconnectInitService
import com.oplus.interconnect.service.ServiceSdkInitProvider
import com.oplus.interconnect.service.TorriMexAgentService
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.sdk.ipc.AppIpc
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.service.CoreService
import device.DeviceInfo2 as RemoteService
import interconnect.share.DeviceStateHelper
import nfc.crypto.Encryptor
import nfc4.DalveLiaHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import peldato.config.SystemSettingsReader
import java.time.Duration

/**
 * A tap reaches the share discovery's tap_share client: with the touch feature on and the share discovery started by
 * the interconnect init service, a pad's tag read through the NFC discovery service is found by the discovery core's
 * NFC monitor, and the platform wakes the client's agent service with the pad found, by the wake-up action the share
 * discovery registered; a malformed tag (a record of its version byte alone) wakes nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class TapShareDiscoveryTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // What the device's system holds before the services start (as in ProgramStartTest), and its NFC.
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(app.packageManager).setSystemFeature("android.hardware.nfc.any", true)
        // The device-state helper keeps the context and feature reader it first resolved (another test's, in a full
        // run); it holds this application's while the test runs.
        lazies = listOf(DeviceStateHelper.contextLazy to app,
            DeviceStateHelper.featureLazy to ServiceContainer.registry.resolve(SystemSettingsReader::class.java)).map { (lazy, value) ->
            val field = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            Triple(lazy, field, field.get(lazy)).also { field.set(lazy, value) }
        }
        // The touch switch, as the settings screen and the grant dialog turn it on.
        ServiceContainer.registry.resolve(ToggleHolder::class.java).setEnabled(true)
        // The system binds the platform SDK of the :service process to CoreService.
        val core = Robolectric.buildService(CoreService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app.packageName, CoreService::class.java.name), core.onBind(Intent()))
        app.contentResolver.acquireContentProviderClient(ServiceSdkInitProvider::class.java.name)!!.close()
    }

    private var lazies = emptyList<Triple<Lazy<*>, java.lang.reflect.Field, Any?>>()

    @After
    fun forget() {
        lazies.forEach { (lazy, field, saved) -> field.set(lazy, saved) }
        DalveLiaHandler.adapter.packetReceivers.clear()
        DalveLiaHandler.adapter.lastPacket = null
        AppIpc::class.java.getDeclaredField("service").apply { isAccessible = true }.set(null, null)
    }

    private fun runFor(millis: Long, until: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun tap(records: ByteArray) {
        val tag = NdefMessage(NdefRecord.createMime("app/ptctouch", records))
        val intent = Intent("com.oplus.nfc.action.DIRECT_DISCOVERED").putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(tag))
        Robolectric.buildService(NfcDiscoveryService::class.java, intent).create().startCommand(0, 1)
    }

    private val wakeups = ArrayList<Intent>()

    private fun collectWakeups() = generateSequence { shadowOf(app).nextStartedService }
        .filterTo(wakeups) { it.action == "com.oplus.interconnect.service.TAP_SHARE_DISCOVERY" && it.hasExtra("startDiscovery") }

    @Test
    fun aPadsTapWakesTheTapShareClientAndAMalformedOneDoesNot() {
        Robolectric.buildService(InterconnectInitService::class.java).create().startCommand(0, 1)
        runFor(20_000) { DalveLiaHandler.adapter.packetReceivers.isNotEmpty() }

        // A tag whose record holds no more than its version byte.
        tap(byteArrayOf(3))
        // The records: a special byte, then device id "pad1" (2), account hash (7), protocol device id (8).
        val records = byteArrayOf(0x00, 2, 4) + "pad1".toByteArray() + byteArrayOf(7, 3, 0x0A, 0x0B, 0x0C, 8, 2, 0x55, 0x66)
        tap(byteArrayOf(3) + Encryptor.instance.encrypt(records))
        runFor(10_000) { collectWakeups().isNotEmpty() }
        runFor(1_000)
        collectWakeups()

        val wakeup = wakeups.single()
        assertEquals(TorriMexAgentService::class.java.name, app.packageManager.resolveService(wakeup, 0)?.serviceInfo?.name)
        val event = AgentEvent.parseFrom(wakeup.getByteArrayExtra("startDiscovery"))
        assertEquals(AgentEvent.EventType.AGENT_FOUND, event.type)
        assertEquals("tap_share", event.client.channelName)
        val pad = RemoteService.parseFrom(event.extension.args)
        assertEquals("pad1", pad.hostAddress)
    }
}
