/*
 * Builds the BLE scan filter lists used for the different discovery scans. Watch and iPhone
 * filters come from paired and bound device records. Senseless filters come from the account hash
 * and the fixed 17-byte patterns and masks at the bottom of the object. The public builders each
 * catch any Throwable, log it and return an empty list, so callers never see an exception.
 * ScanRequest holds the resulting lists, and its buildScanSettings turns the request into platform
 * settings.
 */
package app.ble.scan

import androidx.annotation.VisibleForTesting
import app.ancs.BoundIPhoneRepository
import app.device6.DeviceHelper
import app.builder.BuiltValue
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ScanFilterType
import app.contract.ServiceException
import app.discovery.core.AncsStatusHolder
import app.discovery.core.ConnectionState
import app.hex.concat
import app.hex.toHex
import app.log5.DiscLog
import app.hex.maskIdentifier as toLogString
import account2.AccountInfo
import ble.advertise.BleAdvertiseConstants
import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDevices

object ScanFilters {
    /**
     * Built once, when the object is first initialized.
     */
    val knownFilters = getKnownFilters()

    @JvmName("buildKnownFilters")
    private fun getKnownFilters(): ArrayList<ScanFilterType> {
        val filters = ArrayList<ScanFilterType>()
        // Both 6-byte arrays are sized here and handed to a manufacturer mask filter for id 1946,
        // with advertiseData as the data and advertiseNumbers as the mask.
        val advertiseNumbers = ByteArray(6)
        byteArrayOf().copyInto(advertiseNumbers, 0)
        val advertiseData = ByteArray(6)
        byteArrayOf().copyInto(advertiseData, 0)
        filters.add(ScanFilterType.ManufacturerMaskFilter(1946,
            advertiseData,
            advertiseNumbers))
        return filters
    }

    /**
     * Requests a one-hour scan. Mode -9 only gets a name in ScanRequest.scanModeName;
     * buildScanSettings maps it to SCAN_MODE_LOW_POWER.
     */
    fun getSenselessRequest(filters: ArrayList<ScanFilterType>): ScanRequest =
        ScanRequest(client = DiscoveryClient("Senseless"),
            durationMillis = 3_600_000,
            // LOW_POWER_SCREEN_OFF
            scanMode = -9,
            filters = filters,
            type = ScanType.SENSELESS)

    fun getAppleWatchFilters(): List<ScanFilterType> {
        return try {
            // An empty main device id is turned into null, so it counts the same as having no main
            // watch.
            val mainDeviceId = lazy {
                ServiceContainer.context.registry.resolve(BuiltValue::class.java)
                    ?: throw DefinitionException("can not resolve class: " + BuiltValue::class.java.name)
            }.value.value.ifEmpty { null }
            if (mainDeviceId == null) {
                DiscLog.logInfo("No main Apple Watch device, return empty filters")
                return emptyList()
            }
            val mainWatch = lazy {
                ServiceContainer.context.registry.resolve(PairedDevices::class.java)
                    ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
            }.value
                .getPairedDeviceListSync().firstOrNull {
                // Compares the hex form of each paired device id with the stored main id. Only a
                // watch with a known Bluetooth address can yield a filter.
                it.deviceType == DeviceType2.APPLE_WATCH && it.deviceId.toHex() == mainDeviceId
                        && it.bluetoothMacAddress.isNotEmpty()
            }
            if (mainWatch == null) {
                DiscLog.logInfo("Main Apple Watch not found in paired devices," +
                        " mainDeviceId=${mainDeviceId.toLogString()}")
                return emptyList()
            }
            DiscLog.logInfo("add main apple watch device address scan filter," +
                    " deviceId=${mainDeviceId.toLogString()}," +
                    " address: ${mainWatch.bluetoothMacAddress.toLogString()}")
            // The watch is matched by a local-name filter whose value is its Bluetooth MAC
            // address.
            listOf(ScanFilterType.LocalNameFilter(mainWatch.bluetoothMacAddress))
        } catch (e: Throwable) {
            DiscLog.logError("getAppleWatchScanFilters failed. message=${e.message}")
            emptyList()
        }
    }

    fun getIPhoneFilters(): List<ScanFilterType> {
        return try {
            // A missing ANCS provider counts as UNREADY, which leads to an empty result below.
            val ancsState = AncsStatusHolder.ancsProvider?.currentTransition() ?: ConnectionState.UNREADY
            DiscLog.logInfo("getIPhoneScanFilters, ancsStatus=$ancsState")

            // iPhone filters are produced only while the ANCS state is exactly DISCONNECT.
            if (ancsState != ConnectionState.DISCONNECT) return emptyList()

            val boundIPhones =
                BoundIPhoneRepository().getBoundIPhoneFromDB().values.toList()
            // Produces one local-name filter for each bound iPhone, keyed by its device address.
            boundIPhones.map {
                val address = it.terminalInfo.deviceAddress
                val protocolDeviceId = it.terminalInfo.deviceId
                DiscLog.logInfo("add IPhoneScanFilters, address=(" +
                        "${address.toLogString()}), protocolDeviceId=" +
                        "${protocolDeviceId.toLogString()}")
                ScanFilterType.LocalNameFilter(address)
            }
        } catch (e: Throwable) {
            DiscLog.logError("getIPhoneScanFilters failed. message=${e.message}")
            emptyList()
        }
    }

    fun getOphoneScreenOffFilters(): List<ScanFilterType> {
        return try {
            val watchFilters = getAppleWatchFilters()
            val iPhoneFilters = getIPhoneFilters()
            // The logged size counts only the watch filters, not the combined list.
            DiscLog.logInfo("OPHONE_SCREEN_OFF_BLE_SCAN_FILTERS size=(" +
                    "${watchFilters.size})")
            // Watch filters come first, then iPhone filters.
            ArrayList<ScanFilterType>().apply {
                addAll(watchFilters)
                addAll(iPhoneFilters)
            }
        } catch (e: Throwable) {
            DiscLog.logWarn("Get OPHONE_SCREEN_OFF_BLE_SCAN_FILTERS failed. " +
                    "message=${e.message}")
            emptyList()
        }
    }

    /**
     * A missing or wrongly sized account hash throws a ServiceException. The catch below turns it
     * into an empty list.
     */
    fun getSenselessFilters(): List<ScanFilterType> = try {
        val accountHash = lazy {
            ServiceContainer.context.registry.resolve(AccountInfo::class.java)
                ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
        }.value
            .accountHash ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR,
            "Can't get accountHash.")
        // Exactly 3 bytes are required because the account is written at offset 14 of a 17-byte
        // pattern (14 + 3 = 17).
        if (accountHash.size != 3) {
            throw ServiceException(ErrorCode2.INTERNAL_ERROR,
                "Invalid account format, size=${accountHash.size}")
        }

        ArrayList<ScanFilterType>().apply {
            // Manufacturer ids 1946 and 1839 share the same pattern and mask. The service data
            // filter uses the formatted pattern under the read characteristic UUID.
            add(ScanFilterType.ManufacturerMaskFilter(1946,
                buildAccountPattern(accountHash),
                appleKey))
            add(ScanFilterType.ManufacturerMaskFilter(1839,
                buildAccountPattern(accountHash),
                appleKey))
            add(ScanFilterType.ServiceDataMaskFilter(BleAdvertiseConstants.readCharacteristicUuid,
                buildFormattedAccountPattern(accountHash),
                iPhoneKey))
        }
    } catch (e: Throwable) {
        DiscLog.logWarn("Get SENSELESS_BLE_SCAN_FILTERS failed. message=${e.message}")
        emptyList()
    }

    /**
     * A 17-byte mask. The first two bytes are set from the pattern below, and bytes 14 to 16 are
     * 0xFF, so all three account bytes must match. Bytes 2 to 13 stay zero and are not compared.
     */
    private val appleKey = ByteArray(17).apply {
        val pattern = ByteArray(2).apply {
            this[0] = 0xFF.toByte()
            this[1] = 0xFC.toByte()
        }
        val mask = ByteArray(3).apply {
            for (i in 0..2) this[i] = 0xFF.toByte()
        }

        pattern.copyInto(this, 0)
        mask.copyInto(this, 14)
    }

    /**
     * Refers to the same array instance as appleKey, not a copy.
     */
    private val iPhoneKey = appleKey

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildAccountPattern(account: ByteArray): ByteArray =
        ByteArray(17).apply {
            val header = ByteArray(2).apply {
                this[0] = 0xAF.toByte()
                // two bit fields packed into one byte (masks 0xC0 and 0x3C)
                this[1] = (DeviceHelper.setBitField(0, 192) or DeviceHelper.setBitField(12, 60)).toByte()
            }
            header.copyInto(this, 0)
            account.copyInto(this, 14)
        }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildFormattedAccountPattern(account: ByteArray): ByteArray =
        ByteArray(17).apply {
            // The header is manufacturerDataSuffix followed by the same packed bit-field byte that
            // buildAccountPattern uses.
            val header = concat(BleAdvertiseConstants.manufacturerDataSuffix,
                (DeviceHelper.setBitField(0, 192) or DeviceHelper.setBitField(12, 60)).toByte())

            header.copyInto(this, 0)
            // The account again fills the last three bytes, at offset 14, whatever the header
            // length.
            account.copyInto(this, 14)
        }
}
