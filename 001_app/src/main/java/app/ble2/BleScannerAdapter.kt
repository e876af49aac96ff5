/*
 * Starts and stops BLE scans for a ScanRequest through the platform Bluetooth adapter.
 * startScanAction takes the scanner and listener callbacks from the context. For scanMode -9 it
 * may start a senseless scan and a separate plugin address-filter scan. Otherwise it starts one
 * scan with all filters plus a LeScan with the known filters. startSenselessScan chooses between a
 * normal senseless scan and a CHRE scan that carries target device type bytes and account-hash
 * filters. Both actions report any Throwable and still return success, so statistics are recorded
 * only when nothing threw.
 */
package app.ble2

import android.annotation.SuppressLint
import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import account2.AccountInfo
import app.device6.DeviceHelper.Companion.setBitField as shiftAndMask
import ble.advertise.BleAdvertiseConstants
import app.ble.scan.ScanFilters as BleScanConfig
import app.ble.scan.PairedDeviceServiceLocator
import app.ble.scan.ScanType as ScanConfigType
import app.ble.scan.ScanFilters
import app.ble.scan.ScanRequest
import app.ble.scan.ScanServiceLocator
import app.ble3.LeServiceProvider1 as BluetoothLeFactoryResolver
import app.connection4.DeviceConnectionState
import app.bluetooth.DeviceMgrResolver
import app.connection4.DisplayDeviceManager
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ScanFilterType
import app.contract.ServiceException
import app.contract.toBleScanFilter
import app.hex.bytesToHex
import app.hex.concat
import app.log5.DiscLog
import logging.Logger2
import app.mapping.AppUtils
import app.statistics3.OafStatsLog
import ble.scan.machine.ScanStartContext
import ble.scan.machine.ScanStopContext
import ble.scan.statistics.ScanStatistics
import bluetooth3.BluetoothAdapterApi
import bluetooth3.BluetoothAdapterFactoryLoader
import com.oplus.peldato.bluetooth.le.ScanSettingsSpec
import connection.connector.ConnectorType
import encoding.maskLeadingHalf
import peldato.config.SystemSettingsReader

internal object BleScannerAdapter {

    fun startLeScan(callback: BleScannerAdapter2, adapter: BluetoothAdapterApi) {
        DiscLog.i("BleScannerAdapter", "start distance LeScan}")
        // knownFilters are converted to platform specs and copied into a new ArrayList before they
        // are handed to the adapter.
        val bleFilters = BleScanConfig.knownFilters
            .map { it.toBleScanFilter() }
        adapter.startLeScan(callback, ArrayList(bleFilters))
    }

    fun startSenselessScan(adapter: BluetoothAdapterApi,
                           request: ScanRequest, settingsReader: SystemSettingsReader, callback: BleScannerAdapter2,) {
        val isGameMode: Result<Boolean> = settingsReader.isGameMode()
        // A failed game mode read counts as off, because only a success holding true passes this
        // check.
        val gameModeOn = isGameMode.getOrNull() == true
        val doNotContainsAddress = request.addressFilters.isEmpty()

        // Neither resolver runs until .value is read. The normal senseless path never reads them,
        // so it cannot throw a DefinitionException from the container.
        val resolve: Lazy<AccountInfo> = lazy(CacheServiceResolver)
        val resolver: Lazy<DisplayDeviceManager> = lazy(ScanPolicyResolver)
        // CHRE 扫描仅在: 标志未置位、支持CHRE、无插件过滤器且 isGameMode 为 true 时启用
        if (AppUtils.initialized || !adapter.isSupportChre() || !doNotContainsAddress || !gameModeOn) {
            // When senseless scan is unavailable, nothing starts.
            if (adapter.isSenselessScanAvailable()) {
                DiscLog.i("BleScannerAdapter","start normal startSenselessConnectionLeScan, " +
                        "isSupportChre=${adapter.isSupportChre()}, isTherePluginFilters=${!request.addressFilters.isEmpty()}, " +
                        "isForeign()=${settingsReader.isGameMode().getOrNull() == true}"
                )
                // Only request.filters go into this scan. Address filters are not added on this
                // path, even when some are present.
                val mutableListOf = arrayListOf<ScanFilterSpec>()
                mutableListOf.addAll(request.filters.map { it.toBleScanFilter() })
                // screenOff keeps its default of true here, so legacy mode is turned off only when
                // taldenia is enabled.
                val bleSettings = request.toPtcScanSettings(
                    isSenselessScan = true,
                    enableTaldeniaContractScan = AppUtils.initialized
                )
                adapter.startScan(mutableListOf, bleSettings, callback)
            } else {
                DiscLog.w("BleScannerAdapter", "ptcBleStartScanning senseless is unusable.")
            }
            // Returning here keeps the CHRE path from running whenever any one of the four
            // conditions fails.
            return
        }

        // accountHash can be null. The manufacturer filter data below substitutes ByteArray(3) in
        // that case.
        val accountHash = resolve.value.accountHash
        val displayDeviceManager = resolver.value
        // Checks run in this order. A PAD local device gives {4,7}. A failed display device lookup
        // gives {3,7}. Any connected device with a P2P_TCP connector returns an empty array at
        // once. Otherwise, connected SPP or SPP_INSECURE devices set havePad and havePc.
        val targetDeviceType = run {
            // 本机为平板
            if (lazy(DeviceMgrResolver).value.device.deviceType == DeviceType2.PAD) {
                return@run byteArrayOf(4, 7)
            }
            val devices = displayDeviceManager.getDisplayDevices().getOrNull()
            if (devices == null) {
                Logger2.error("delegate impl not found.")
                return@run byteArrayOf(3, 7)
            }
            var havePad = false
            var havePc = false
            for (device in devices) {
                if (device.deviceState == DeviceConnectionState.CONNECTED) {
                    if (device.connectState.keys.contains(ConnectorType.P2P_TCP)) {
                        // 独占返回
                        return@run byteArrayOf()
                    }

                    if (device.connectState.keys.contains(ConnectorType.SPP) ||
                        device.connectState.keys.contains(ConnectorType.SPP_INSECURE)
                    ) {
                        when (device.deviceType) {
                            DeviceType2.PAD -> havePad = true
                            DeviceType2.PC -> havePc = true
                            else -> {}
                        }
                    }
                }
            }

            when {
                // For example, one connected SPP PAD plus one SPP_INSECURE PC give an empty array,
                // the same as P2P_TCP. A PAD alone gives {1,7}, and with neither the result is
                // {3,7}.
                havePad && havePc -> byteArrayOf()
                havePad -> byteArrayOf(1, 7)
                havePc -> byteArrayOf(2, 7)
                else -> byteArrayOf(3, 7)
            }
        }
        // The other defaults are screenOff true and taldenia off. PtcScanSettings therefore sets
        // legacy true and scan mode 2 (senseless), and phy is 255 when the request callbackType is
        // 3, else that callbackType.
        val bleScanSettings = request.toPtcScanSettings(isSenselessScan = true)
        // When this hex string is empty, only a log is written and the method ends without
        // starting any scan.
        if (bytesToHex(targetDeviceType).isEmpty()) {
            DiscLog.i("BleScannerAdapter","local device do not expect to connect any device, " +
                    "need not to start chre scan")
        } else {
            DiscLog.i("BleScannerAdapter",
                "ChreScanDetail: chreScan is available, real chreScan Begin. " +
                        "accountHash is ${bytesToHex(accountHash)}, targetDeviceType is " +
                        "${bytesToHex(targetDeviceType)}, cacheExpireMs is " +
                        "5000, ScanMode=${bleScanSettings.scanMode}")

            val isDoze = lazy(PairedDeviceServiceLocator).value.isDozeMode()
            // A failed doze query counts as not in doze.
            val scanFilter = if (isDoze.getOrDefault(false)) {
                DiscLog.i("BleScanConfig","Doze is ON, use OPHONE_SCREEN_OFF_BLE_SCAN_FILTERS for CHRE scan")
                ScanFilters.getOphoneScreenOffFilters()
            } else {
                // With a 3-byte hash this data is 18 bytes, the same length as the mask. The
                // mask's 12 zero bytes and trailing 0 leave those positions free. The three -1
                // bytes require the hash to match, and -4 keeps the top six bits of the second
                // byte.
                val apple_flag = concat(
                    (-81).toByte(),
                    (shiftAndMask(0, 192) or shiftAndMask(12, 60)).toByte(),
                    ByteArray(12),
                    accountHash ?: ByteArray(3),
                    byteArrayOf(0)
                )
                val apple_flagMask = concat(
                    (-1).toByte(),
                    (-4).toByte(),
                    ByteArray(12),
                    byteArrayOf(-1, -1, -1),
                    byteArrayOf(0)
                )

                // The paired device list is fetched on every CHRE start. Only APPLE_WATCH entries
                // with a non-empty MAC address add a LocalNameFilter built from that address.
                val appleDevices = lazy(ScanServiceLocator).value.getPairedDeviceListSync()
                    .filter { it.deviceType == DeviceType2.APPLE_WATCH && it.bluetoothMacAddress.isNotEmpty() }
                val filters = arrayListOf<ScanFilterType>()
                // The same data and mask pair is registered three times: under manufacturer ids
                // 1946 and 1839, and as service data for readCharacteristicUuid.
                filters.add(
                    ScanFilterType.ManufacturerMaskFilter(
                        manufacturerId = 1946, data = apple_flag,
                        mask = apple_flagMask
                    )
                ) // 厂商ID
                filters.add(
                    ScanFilterType.ManufacturerMaskFilter(
                        manufacturerId = 1839, data = apple_flag,
                        mask = apple_flagMask
                    )
                ) // 厂商ID
                filters.add(
                    ScanFilterType.ServiceDataMaskFilter(
                        BleAdvertiseConstants.readCharacteristicUuid,
                        apple_flag,
                        apple_flagMask
                    )
                )
                appleDevices.forEach {
                    DiscLog.e("add apple watch device address scan filter, address: ${it.bluetoothMacAddress.maskLeadingHalf()}")
                    filters.add(ScanFilterType.LocalNameFilter(it.bluetoothMacAddress))
                }
                filters
            }

            val bleFilters = scanFilter.map {
                DiscLog.i("BleScannerAdapter", "filter is $it")
                it.toBleScanFilter()
            }

            // Unlike the normal senseless scan, the target device type bytes are passed along with
            // the filters and settings.
            adapter.startScanWithData(ArrayList(bleFilters), bleScanSettings, targetDeviceType, callback)
        }
    }

    /**
     * Only address filters are converted. This list feeds the plugin-only scan in startScanAction.
     */
    fun buildPluginFilters(request: ScanRequest): ArrayList<ScanFilterSpec?> {
        val list = arrayListOf<ScanFilterSpec?>()
        list.addAll(request.addressFilters.map { it.toBleScanFilter() })
        return list
    }

    /**
     * The order is filters, address filters, deviceList, then manual filters. deviceList entries
     * are already specs, so they are added without conversion.
     */
    fun buildAllFilters(request: ScanRequest): ArrayList<ScanFilterSpec?> {
        val list = arrayListOf<ScanFilterSpec?>()
        list.addAll(request.filters.map { it.toBleScanFilter() })
        list.addAll(request.addressFilters.map { it.toBleScanFilter() })
        list.addAll(request.deviceList)
        list.addAll(request.manualFilters.map { it.toBleScanFilter() })
        return list
    }

    fun ScanRequest.toPluginScanSettings(): ScanSettingsSpec {
        // screenOff is fixed at true, so ScreenOffScanSettings always sets legacy on, with phy and
        // scan mode at 1.
        val screenOff = true
        DiscLog.e("BleScannerAdapter", "toPluginScanSettings screenOff=$screenOff")
        return lazy(BluetoothLeFactoryResolver).value
            .buildScanSettings(ScreenOffScanSettings(this, screenOff))
    }

    fun ScanRequest.toPtcScanSettings(
        isSenselessScan: Boolean = false,
        screenOff: Boolean = true,
        enableTaldeniaContractScan: Boolean = false,
    ): ScanSettingsSpec {
        // The builder work is done by PtcScanSettings with these three flags and the request's
        // scanMode and callbackType.
        DiscLog.e("BleScannerAdapter",
            "toPtcScanSettings senseless=$isSenselessScan, screenOff=$screenOff, " +
                    "enableTaldeniaContractScan=$enableTaldeniaContractScan")
        return lazy(BluetoothLeFactoryResolver).value.buildScanSettings(
            PtcScanSettings(this, screenOff, enableTaldeniaContractScan, isSenselessScan)
        )
    }

    @SuppressLint("WrongConstant")
    val startScanAction = object : (ScanStartContext) -> Result<Unit> {
        override fun invoke(context: ScanStartContext): Result<Unit> {
            try {
                // Both casts must succeed before any scan starts. Any other callback type throws,
                // is reported, and no scan runs.
                val scanner: BleScannerAdapter2 = context.scanner as? BleScannerAdapter2
                    ?: throw ServiceException(ErrorCode2.SCAN_FAILED_PANTA_BLE_SCAN_CALLBACK_IS_INVALID)
                val listener: BleScannerAdapter2 = context.listener as? BleScannerAdapter2
                    ?: throw ServiceException(ErrorCode2.SCAN_FAILED_PANTA_BLE_SCAN_CALLBACK_IS_INVALID)
                val request: ScanRequest = context.request
                // Read only when the SENSELESS branch runs.
                val settingsReader: Lazy<SystemSettingsReader> = lazy(ServiceResolver)
                DiscLog.i("BleScannerAdapter", "ptcBleStartScanning Begin. configType=" +
                        "${request.type}, settings=${request.buildScanSettings()}" )
                val adapter = lazy(BluetoothAdapterFactoryLoader).value
                    .buildBluetoothAdapter()
                // A missing LE scanner throws before either branch starts anything.
                val bleScanner = adapter.getBluetoothLeScanner()
                    ?: throw ServiceException(ErrorCode2.SCAN_FAILED_PANTA_BLE_SCANNER_IS_NULL)
                // -9: ONLY_PLUGIN
                if (request.scanMode == -9) {
                    // In plugin-only mode the two steps are independent. A SENSELESS request
                    // starts a senseless scan on listener, and any address filters start a plugin
                    // scan on scanner. A request with neither starts nothing, but statistics are
                    // still recorded.
                    if (request.type == ScanConfigType.SENSELESS) {
                        startSenselessScan(adapter, request, settingsReader.value, listener)
                    }
                    if (request.addressFilters.isNotEmpty()) {
                        DiscLog.e("BleScannerAdapter", "startSenselessConnectionLeScan " +
                                "config type is ONLY_PLUGIN")
                        bleScanner.startScan(buildPluginFilters(request),
                            request.toPluginScanSettings(), scanner
                        )
                    }
                } else {
                    val bleFilters = buildAllFilters(request)
                    // With screenOff false, legacy is always off and scan mode is always 1.
                    // Taldenia on sets phy 255; off passes the request callbackType as phy, or 255
                    // for 3.
                    val settings = request.toPtcScanSettings(
                        screenOff = false,
                        enableTaldeniaContractScan = AppUtils.initialized
                    )
                    bleScanner.startScan(bleFilters, settings, scanner)
                    // The full-filter scan and the known-filter LeScan both report to the scanner
                    // callback.
                    startLeScan(scanner, adapter)
                }

                // Starts are recorded with 1 and stops with 2 in stopScanAction. These lines are
                // skipped when anything above threw.
                ScanStatistics.recordScanStart(context)
                ScanStatistics.recordBleScan(1, request.scanMode)
                OafStatsLog.uploadOafBleScanStats(1)
            } catch (e: Throwable) {
                DiscLog.reportError("ptcBleStartScanning failed. msg=${e.message}")
            }

            // Failures are only reported, so callers always see success.
            return Result.success(Unit)
        }
    }

    val stopScanAction = object : (ScanStopContext) -> Result<Unit> {
        override fun invoke(context: ScanStopContext): Result<Unit> {
            try {
                val scanner: BleScannerAdapter2 = context.scanner as? BleScannerAdapter2
                    ?: throw ServiceException(ErrorCode2.SCAN_FAILED_PANTA_BLE_SCAN_CALLBACK_IS_INVALID)
                val listener: BleScannerAdapter2 = context.listener as? BleScannerAdapter2
                    ?: throw ServiceException(ErrorCode2.SCAN_FAILED_PANTA_BLE_SCAN_CALLBACK_IS_INVALID)
                DiscLog.i("BleScannerAdapter", "ptcBleStopScanning Begin.")
                // A null wrapper or a null inner scanner throws before anything is stopped.
                val scannerWrapper = lazy(BluetoothAdapterFactoryLoader).value
                    .buildBluetoothAdapter().getBluetoothLeScanner()
                val leScanner = scannerWrapper?.scanner
                    ?: throw ServiceException(ErrorCode2.SCAN_FAILED_PANTA_BLE_SCANNER_IS_NULL)
                // Both callbacks are stopped, because the start paths may have used either one.
                leScanner.stopScan(scanner.scanCallback)
                leScanner.stopScan(listener.scanCallback)
                val adapter = lazy(BluetoothAdapterFactoryLoader).value
                    .buildBluetoothAdapter()
                if (adapter.isSupportChre()) {
                    adapter.stopChreScan()
                }
                // The adapter-level scan is stopped with scanner only, after the CHRE scan on
                // devices that support it.
                adapter.stopScan(scanner)

                ScanStatistics.saveStatistics()
                // A null request skips only the stop count; the statistics save and upload still
                // run.
                context.request?.let {
                    ScanStatistics.recordBleScan(2, it.scanMode)
                }
                OafStatsLog.uploadOafBleScanStats(0)
            } catch (e: Throwable) {
                DiscLog.reportError("ptcBleStopScanning failed. msg=${e.message}")
            }

            return Result.success(Unit)
        }
    }
}
