/*
 * Declares the Bluetooth adapter surface the rest of the app codes against: adapter state, classic
 * discovery, bonded devices, RFCOMM listening, LE scanning and advertising, and profile proxies.
 * An implementation is obtained only through create(). It resolves a BluetoothBuilder from the
 * app's service registry and asks it to build the adapter. The interface holds no state of its
 * own.
 */
package bluetooth3

import app.ble2.AdvertisingResumeCallback
import app.ble2.BleScannerAdapter2
import app.ble3.AdvertiserWrapper
import app.ble3.ScanListener
import app.ble3.ScanResultListener
import app.ble3.ScannerWrapper
import com.oplus.peldato.bluetooth.le.AdvertiseDataSpec
import com.oplus.peldato.bluetooth.le.AdvertiseSettingsSpec
import com.oplus.peldato.bluetooth.le.ScanSettingsSpec
import connector.A2dpConnector
import java.io.IOException
import java.util.UUID

interface BluetoothAdapterApi {
    fun getName(): String?

    fun getAlias(): String?
    fun getLeAddress(): String
    fun isDiscovering(): Boolean
    fun getProfileProxy(profile: A2dpConnector): Boolean
    /** Releases a profile proxy that getProfileProxy handed out. */
    fun disconnectProfile(proxy: GattCallbacks)
    fun getBluetoothLeAdvertiser(): AdvertiserWrapper
    fun getConnectionState(macAddress: String): Int
    fun startDiscovery(): Boolean

    fun getAddress(): String?

    fun getScanMode(): Int

    fun stopScan(listener: ScanResultListener): Boolean
    fun cancelDiscovery(): Boolean

    fun isEnabled(): Boolean
    fun getChannelManager(): PtcChannelManager
    fun enable(): Boolean
    fun startLeScan(scanCallback: BleScannerAdapter2, scanFilters: ArrayList<*>): Boolean
    fun getState(): Int
    fun getBondedDevices(): MutableSet<BluetoothDevice2>?
    fun startScan(scanFilters: ArrayList<*>, scanSettings: ScanSettingsSpec, callback: ScanListener): Boolean

    /**
     * Declares the checked IOException so that Java callers must handle it; unlike
     * listenUsingInsecureRfcomm, this variant may also return null.
     */
    @Throws(IOException::class)
    fun listenUsingRfcomm(uuid: UUID): ServerSocketWrapper?

    fun disable(): Boolean

    @Throws(IOException::class)
    fun listenUsingInsecureRfcomm(uuid: UUID): ServerSocketWrapper

    /**
     * Declares IllegalArgumentException so that Java callers can see it, and a null result is also
     * allowed.
     */
    @Throws(IllegalArgumentException::class)
    fun getRemoteDevice(macAddress: String): BluetoothDeviceWrapper?
    fun isMultipleAdvertisementSupported(): Boolean

    fun getBluetoothLeScanner(): ScannerWrapper

    fun isLeSupported(): Boolean
    fun isSupportChre(): Boolean
    fun stopChreScan()

    /**
     * Told when Bluetooth comes back on. The adapters here keep no state across an off and on, so
     * there is nothing to restore by default.
     */
    fun onBluetoothEnabled() {}
    fun isSenselessScanAvailable(): Boolean
    fun startScanWithData(
        filters: ArrayList<*>,
        settings: ScanSettingsSpec,
        callback: ByteArray,
        scanCallback: BleScannerAdapter2
    ): Boolean

    fun getProfileConnectionState(limit: Int): Int

    fun registerCallback(callback: GattCallbacks)

    fun startAdvertising(
        advertiseSettings: AdvertiseSettingsSpec,
        advertiseData: AdvertiseDataSpec,
        scanResponse: AdvertiseDataSpec,
        callback: AdvertisingResumeCallback
    ): Boolean

    companion object {
        @JvmStatic
        fun create(): BluetoothAdapterApi {
            // The Lazy is made fresh on each call, so every create() resolves the builder from the
            // registry again. If no BluetoothBuilder is registered, the loader throws
            // DefinitionException.
            return (lazy(BluetoothAdapterFactoryLoader.instance).value as BluetoothBuilder)
                .buildBluetoothAdapter()
        }
    }
}
