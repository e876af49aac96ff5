package com.oplus.peldato.datatrans.service.connection

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.di3.ServiceContainer
import app.keystore.BytesCodecTest
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.PairDeviceInfo
import com.oplus.peldato.service.IOuterIpcInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder
import pair.persistence.KscDataSource
import pair.persistence.PairedDeviceRepository
import java.security.Security

/**
 * The device that the insecure Bluetooth link tests start CoreService on, and the peer it paired with (both ends of a
 * link play in this process).
 */
internal object PairedPeerDevice {
    const val PEER = "1234"
    const val ADDRESS = "00:11:22:AA:BB:CC"

    val paired get() = ServiceContainer.scope.registry.resolve(PairedDeviceRepository::class.java) as PairedDeviceRepository

    /** What the start reads: the native library, primary storage, Wi-Fi's DHCP info, the find-BLE switch off, Bluetooth on and its permissions. */
    fun prepare(app: Application) {
        System.load(System.getProperty("cpkit.library"))
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /**
     * The peer is a device this one paired with, as a client saves it (through [service]), and the key the pairing shared is stored
     * (another device, [id] at [address], may be saved with the same key).
     */
    fun savePeer(service: IOuterIpcInterface, scope: Bundle, id: ByteArray = byteArrayOf(0x12, 0x34), address: String = ADDRESS) {
        val peer = PairDeviceInfo.newBuilder().setRemoteDeviceId(ByteString.copyFrom(id))
            .setAddress(address).setConnectorType(ConnectType.SPP_INSECURE).setKscAlias("0A0B").build()
        service.request("compatScpSavePairDevice", "", peer.toByteArray(), scope)
        val deadline = System.currentTimeMillis() + 10_000
        val hex = id.joinToString("") { "%02x".format(it) }
        while (runBlocking(Dispatchers.IO) { paired.getPairedDevice(hex) } == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The device's key store keeps the KSC's own key while it is saved (as the key store tests have it).
        Security.addProvider(BytesCodecTest.TestKeyStoreProvider())
        val kscStore = ServiceContainer.scope.registry.resolve(KscDataSource::class.java) as KscDataSource
        runBlocking(Dispatchers.IO) { kscStore.saveKsc(id, byteArrayOf(0x0A, 0x0B), ByteArray(16) { it.toByte() }, true) }
        Security.removeProvider("AndroidKeyStore")
    }
}
