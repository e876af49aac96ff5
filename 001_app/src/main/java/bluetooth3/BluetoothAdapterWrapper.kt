package bluetooth3

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import app.ble2.AdvertisingResumeCallback
import app.ble2.BleScannerAdapter2
import app.ble3.AdvertiserWrapper
import app.ble3.ScanListener
import app.ble3.ScanResultListener
import app.ble3.ScannerWrapper
import app.bluetooth.log.logBluetoothException
import com.oplus.peldato.bluetooth.le.AdvertiseDataSpec
import com.oplus.peldato.bluetooth.le.AdvertiseSettingsSpec
import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import com.oplus.peldato.bluetooth.le.ScanSettingsSpec
import connector.A2dpConnector
import java.util.UUID

/**
 * The [BluetoothAdapterApi] over the platform [BluetoothAdapter], built by BluetoothFactoryImpl.
 * The distance scan and the scan with data are not offered by the platform adapter: they report
 * false, as a failed start.
 */
@SuppressLint("MissingPermission")
class BluetoothAdapterWrapper(
    private val context: Context,
    val adapter: BluetoothAdapter,
) : BluetoothAdapterApi {

    override fun getName(): String? = adapter.name

    /** The local adapter has no alias apart from its name. */
    override fun getAlias(): String? = adapter.name

    override fun getLeAddress(): String = adapter.address.orEmpty()

    override fun isDiscovering(): Boolean = adapter.isDiscovering

    /** The A2DP proxy reaches [profile] through onConnected once the platform binds it. */
    override fun getProfileProxy(profile: A2dpConnector): Boolean =
        adapter.getProfileProxy(context, ProfileServiceListener(profile), BluetoothProfile.A2DP)

    override fun disconnectProfile(proxy: GattCallbacks) {
        val profile = when (proxy) {
            is A2dpProfileWrapper -> proxy.profile
            is ProfileWrapper -> proxy.profile
            else -> return
        }
        adapter.closeProfileProxy(BluetoothProfile.A2DP, profile)
    }

    override fun getBluetoothLeAdvertiser(): AdvertiserWrapper = AdvertiserWrapper(adapter.bluetoothLeAdvertiser)

    /** The GATT connection state of the device at [macAddress]. */
    override fun getConnectionState(macAddress: String): Int =
        context.getSystemService(BluetoothManager::class.java)
            .getConnectionState(adapter.getRemoteDevice(macAddress), BluetoothProfile.GATT)

    override fun startDiscovery(): Boolean = adapter.startDiscovery()

    override fun getAddress(): String? = adapter.address

    override fun getScanMode(): Int = adapter.scanMode

    override fun stopScan(listener: ScanResultListener): Boolean = false

    override fun cancelDiscovery(): Boolean = adapter.cancelDiscovery()

    override fun isEnabled(): Boolean = adapter.isEnabled

    override fun getChannelManager(): PtcChannelManager =
        throw UnsupportedOperationException("The platform adapter has no channel manager")

    override fun enable(): Boolean = runCatching { adapter.enable() }
        .onFailure { logBluetoothException("enable", it) }.getOrDefault(false)

    override fun startLeScan(scanCallback: BleScannerAdapter2, scanFilters: ArrayList<*>): Boolean = false

    override fun getState(): Int = adapter.state

    override fun getBondedDevices(): MutableSet<BluetoothDevice2>? =
        adapter.bondedDevices?.mapTo(mutableSetOf()) { BluetoothDeviceWrapper(it) }

    @Suppress("UNCHECKED_CAST")
    override fun startScan(scanFilters: ArrayList<*>, scanSettings: ScanSettingsSpec, callback: ScanListener): Boolean =
        runCatching { getBluetoothLeScanner().startScan(scanFilters as ArrayList<ScanFilterSpec?>, scanSettings, callback) }
            .onFailure { logBluetoothException("startScan", it) }.isSuccess

    override fun listenUsingRfcomm(uuid: UUID): ServerSocketWrapper? =
        adapter.listenUsingRfcommWithServiceRecord(uuid.toString(), uuid)?.let { ServerSocketWrapper(it) }

    override fun disable(): Boolean = runCatching { adapter.disable() }
        .onFailure { logBluetoothException("disable", it) }.getOrDefault(false)

    override fun listenUsingInsecureRfcomm(uuid: UUID): ServerSocketWrapper =
        ServerSocketWrapper(adapter.listenUsingInsecureRfcommWithServiceRecord(uuid.toString(), uuid))

    override fun getRemoteDevice(macAddress: String): BluetoothDeviceWrapper? =
        adapter.getRemoteDevice(macAddress)?.let { BluetoothDeviceWrapper(it) }

    override fun isMultipleAdvertisementSupported(): Boolean = adapter.isMultipleAdvertisementSupported

    override fun getBluetoothLeScanner(): ScannerWrapper = ScannerWrapper(adapter.bluetoothLeScanner)

    override fun isLeSupported(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /** The platform adapter has no CHRE (context hub) scan, so callers take the senseless scan. */
    override fun isSupportChre(): Boolean = false

    /** No CHRE scan is ever started here, so there is none to stop. */
    override fun stopChreScan() {}

    /** The senseless scan is a plain LE scan: it needs the adapter on and its LE scanner. */
    override fun isSenselessScanAvailable(): Boolean = adapter.isEnabled && adapter.bluetoothLeScanner != null

    override fun startScanWithData(
        filters: ArrayList<*>,
        settings: ScanSettingsSpec,
        callback: ByteArray,
        scanCallback: BleScannerAdapter2
    ): Boolean = false

    override fun getProfileConnectionState(limit: Int): Int = adapter.getProfileConnectionState(limit)

    /** The platform adapter takes no profile callback of this kind; nothing is kept. */
    override fun registerCallback(callback: GattCallbacks) {}

    override fun startAdvertising(
        advertiseSettings: AdvertiseSettingsSpec,
        advertiseData: AdvertiseDataSpec,
        scanResponse: AdvertiseDataSpec,
        callback: AdvertisingResumeCallback
    ): Boolean = runCatching {
        getBluetoothLeAdvertiser().startAdvertising(advertiseSettings, advertiseData, scanResponse, callback)
    }.onFailure { logBluetoothException("startAdvertising", it) }.isSuccess
}
