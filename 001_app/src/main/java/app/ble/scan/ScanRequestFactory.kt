/*
 * Supplies ScanRequest defaults: the default filter list and a restart request. The filter list is
 * built once, lazily, and its contents depend on device feature and system settings read through
 * container-resolved services. Those services are resolved only on first use, so a missing
 * registration shows up as a DefinitionException the first time the defaults are needed.
 */
package app.ble.scan

import android.bluetooth.le.ScanSettings
import app.contract.DiscoveryClient
import app.contract.ScanFilterType
import logging.Logger2
import app.util2.SystemPropertyUtils
import ble.advertise.BleAdvertiseConstants
import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader

object ScanRequestFactory {
    /**
     * Resolved from the registry on first access. A null result throws DefinitionException.
     */
    private val settingsService: DeviceFeatureReader by lazy {
        ServiceContainer.context.registry.resolve(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
    }

    private val deviceService: SystemSettingsReader by lazy {
        ServiceContainer.context.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }

    /**
     * Computed once, and each later call shares the same list. The optional watch name filter
     * comes before the early exits. Game mode, or a stock type containing "realme", returns before
     * the final write-characteristic filter is added.
     */
    internal val defaultFilters: List<ScanFilterType> by lazy {
        buildList {
            add(ScanFilterType.ManufacturerFilter(1946, byteArrayOf(-81)))
            add(ScanFilterType.ManufacturerFilter(1839, byteArrayOf(-81)))
            add(ScanFilterType.ManufacturerFilter(18025, BleAdvertiseConstants.advertiseDataFlags))
            val uuid = BleAdvertiseConstants.readCharacteristicUuid
            add(ScanFilterType.ServiceDataFilter(uuid, BleAdvertiseConstants.manufacturerDataPrefix))
            add(ScanFilterType.ServiceDataFilter(uuid, BleAdvertiseConstants.manufacturerDataSuffix))
            add(ScanFilterType.DeviceNameFilter(""))
            add(ScanFilterType.DeviceNameFilter(""))
            // A null result from getOrNull counts as unsupported.
            val watchSupport = settingsService.isSupportIWatchConnect().getOrNull()
            if (watchSupport == true) {
                add(ScanFilterType.DeviceNameFilter(""))
            }

            // A null result from getOrNull counts as not in game mode.
            val isGameMode = deviceService.isGameMode().getOrNull()
            if (isGameMode == true) {
                return@buildList
            }
            try {
                val region = SystemPropertyUtils.getSystemProperty("ro.oplus.image.my_stock.type")
                Logger2.log("OSdkUtils", "PROP_SYSTEM_AREA: $region")
                if (region.contains("realme")) {
                    return@buildList
                }
            } catch (e: Throwable) {
                // a failed property lookup still adds the last filter
            }
            add(ScanFilterType.ServiceDataFilter(BleAdvertiseConstants.writeCharacteristicUuid,
                BleAdvertiseConstants.pairingData))
        }
    }

    /**
     * Holds only a single device-name filter.
     */
    val emptyFilters = ArrayList<ScanFilterType>().also {
        it.add(ScanFilterType.DeviceNameFilter(""))
    }

    /**
     * Request to (re)start the scanner
     */
    fun restartRequest(): ScanRequest = ScanRequest(client = DiscoveryClient("Restart"),
        durationMillis = 0L,
        scanMode = ScanSettings.SCAN_MODE_BALANCED,
        filters = getDefaultFilters(),
        type = ScanType.RESTART,
        callbackType = ScanSettings.CALLBACK_TYPE_ALL_MATCHES)

    /**
     * Returns the cached lazy list. The first call triggers service resolution.
     */
    fun getDefaultFilters(): List<ScanFilterType> = defaultFilters

}
