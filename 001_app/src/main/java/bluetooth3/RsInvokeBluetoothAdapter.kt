/*
 * Starts and stops BLE advertising sets and scans from JSON arguments, and returns integer status
 * codes instead of throwing. Advertising state is kept per serviceId in advertiseMap. The
 * synchronized startAdvertisingSet and stopAdvertisingSet read and change that map, and an
 * AdvertiseReset event clears it from a coroutine. Scans go through one shared scanCallback, so
 * the stop path can hand the platform scanner the same listener that the start path registered.
 * Single scan results are dispatched asynchronously through ScanResultNotifier, while batch
 * results and failures go straight to the companion adapter.
 */
package bluetooth3

import bluetooth3.BluetoothAdapterFactoryLoader as BluetoothFactoryResolver
import app.ble3.ScanListener
import app.ble3.ScanResultWrapper
import app.ble3.ScanResultWrapper2
import app.bluetooth.log.logBluetoothError
import app.bluetooth.log.logBluetoothInfo
import app.bluetooth.log.logBluetoothVerbose
import app.bluetooth.log.logBluetoothWarning
import app.bluetooth.scan.ScanConverters
import app.codec.toJsonString
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oplus.peldato.bluetooth.BluetoothInvokeRSAdapter
import com.oplus.peldato.bluetooth.le.AdvertiseDataSpec
import com.oplus.peldato.bluetooth.le.AdvertiseDataWrapper
import com.oplus.peldato.bluetooth.rs_adapter.RSAdvertiseData
import com.oplus.peldato.bluetooth.rs_adapter.RSAdvertiseSettings
import com.oplus.peldato.bluetooth.rs_adapter.RSScanFilter
import com.oplus.pantaconnect.bluetooth.rs_adapter.RSScanSettings
import com.oplus.peldato.bluetooth.rs_adapter.build
import com.oplus.peldato.bluetooth.rs_adapter.buildAdvertiseData
import com.oplus.peldato.bluetooth.rs_adapter.buildResponseData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sysevent.SysEventTopic
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements [RSInvokeBluetoothAdapter]: starts and stops BLE scans and advertising sets
 * from JSON arguments and reports scan results through [BluetoothInvokeRSAdapter].
 */
class RsInvokeBluetoothAdapter : RSInvokeBluetoothAdapter {
    /**
     * Holds the advertising cache for each serviceId. It is read and written by the synchronized
     * start and stop methods and cleared from the AdvertiseReset handler, which does not hold the
     * instance lock.
     */
    internal val advertiseMap = ConcurrentHashMap<String, AdvCache>()

    /**
     * Runs the event registration in init and the dispatch of single scan results off the caller's
     * thread.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    companion object {
        private const val TAG = "RSInvokeBluetoothAdapter"

        // Companion instance shared by every RsInvokeBluetoothAdapter, used directly for batch and
        // failure scan notifications.
        val adapter: BluetoothInvokeRSAdapter = BluetoothInvokeRSAdapter()
    }

    /**
     * The registry is resolved on first access. Here that happens inside the init coroutine, so a
     * DefinitionException surfaces in that coroutine and not in the constructor.
     */
    private val bleServiceLazy = lazy(LeServiceResolver)

    init {
        // Handlers are registered asynchronously, so events published before this coroutine runs
        // are not seen by this instance.
        scope.launch {
            bleServiceLazy.value.register(SysEventTopic.AdvertiseReset) { _, _ ->
                advertiseMap.clear()
                logBluetoothInfo(TAG, "clear advMap success")
            }
            bleServiceLazy.value.register(SysEventTopic.HfpConnected) { _, _ ->
                logBluetoothInfo(TAG, "HFPConnected")
            }
            bleServiceLazy.value.register(SysEventTopic.HfpDisconnected) { _, _ ->
                logBluetoothInfo(TAG, "HFPDisconnected")
            }
        }
    }

    /**
     * Parses both JSON strings, builds the advertising data, and passes it to startAdvertisingSet.
     * It returns 0 on success and -4 if parsing or any later step throws. advType is only logged.
     * It also returns 0 when startAdvertisingSet returns early because no advertiser is available.
     */
    override fun startAdvertising(
        serviceId: String,
        advType: Int,
        settingsJson: String,
        dataJson: String
    ): Int {
        logBluetoothVerbose(
            TAG,
            "startAdvertise in. advType:$advType, settingsJson:$settingsJson, dataJson:$dataJson"
        )
        try {
            val gson = Gson()
            val rsAdvSetting = gson.fromJson(settingsJson, RSAdvertiseSettings::class.java)
            val rsAdvData = gson.fromJson(dataJson, RSAdvertiseData::class.java)
            var advDataSpec: AdvertiseDataSpec?
            var advRespSpec: AdvertiseDataSpec

            advDataSpec = buildAdvertiseData(rsAdvData)

            // Scan-response data is built only when manufacturer data is present. For example,
            // manufacturerId 0 or an empty manufacturerSpecificData array starts the set with a
            // null response.
            if (rsAdvData.manufacturerId != 0
                && rsAdvData.manufacturerSpecificData.isNotEmpty()
            ) {
                advRespSpec = buildResponseData(rsAdvData)
                startAdvertisingSet(serviceId, advDataSpec, advRespSpec, rsAdvSetting)
            } else {
                startAdvertisingSet(serviceId, advDataSpec, null, rsAdvSetting)
            }

        } catch (e: JsonSyntaxException) {
            logBluetoothError(TAG, "startAdvertise JsonSyntaxException: $e.")
            return -4
        } catch (e: Exception) {
            logBluetoothError(TAG, "startAdvertise Exception: $e.")
            return -4
        }
        logBluetoothVerbose(TAG, "startAdvertise out.")
        return 0
    }

    /**
     * Stops every advertising set cached for serviceId when advType maps to NORMAL or SENSELESS.
     * Any other type returns -3 without stopping anything, and an exception returns -4.
     */
    override fun setName(serviceId: String, advType: Int): Int {
        logBluetoothVerbose(TAG, "stopAdvertise in. serviceId: $serviceId")
        try {
            when (CallbackType.fromValue(advType)) {
                CallbackType.NORMAL, CallbackType.SENSELESS -> {
                    logBluetoothInfo(TAG, "stopAdvertise-Normal|Senseless.")
                    stopAdvertisingSet(serviceId)
                }

                else -> {
                    logBluetoothInfo(TAG, "stopAdvertise other type: Not yet implemented")
                    return -3
                }
            }
        } catch (e: Exception) {
            logBluetoothError(TAG, "stopAdvertise Exception: $e.")
            return -4
        }
        logBluetoothVerbose(TAG, "stopAdvertise out.")
        return 0
    }

    /**
     * Synchronized on the instance, so checking a cache slot and storing its callback cannot
     * interleave with another start or a stop for the same object.
     */
    @Synchronized
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    private fun startAdvertisingSet(
        serviceId: String,
        advData: AdvertiseDataSpec?,
        respData: AdvertiseDataSpec?,
        settings: RSAdvertiseSettings
    ) {
        // Chooses which slot of the cache this call works on: the secondary pair when true, the
        // primary pair when false.
        val isSecondaryAdv = settings.secondaryAdv

        // A fresh lazy is created on every call, so the factory is resolved each time. With no
        // advertiser the method returns silently and the cache stays unchanged.
        val advertiser = lazy(BluetoothFactoryResolver).value.buildBluetoothAdapter().getBluetoothLeAdvertiser() ?: return

        // Specs that are not AdvertiseDataWrapper become null here. They can still start a new
        // set, but an in-place update only logs a warning for them.
        val advAdvertiseData = advData as? AdvertiseDataWrapper
        val respAdvertiseData = respData as? AdvertiseDataWrapper

        // The cache keeps the settings of the first call for this serviceId. Later calls with
        // other settings do not replace advSettings.
        val advCache = advertiseMap.getOrPut(serviceId) { AdvCache(advSettings = settings) }

        // Update a running set, skip a set that is still starting, or start a new one.
        if (isSecondaryAdv && advCache.secondaryAdvSet != null) {
            logBluetoothInfo(TAG, "update secondary advData for: $serviceId")
            // The data and response updates are independent. A missing advertising payload logs a
            // warning, but the response update is still attempted.
            advAdvertiseData?.let { advCache.secondaryAdvSet?.setAdvertisingData(it.advertiseData) }
                ?: logBluetoothWarning(TAG, "advData is empty, update failed")

            respAdvertiseData?.let { advCache.secondaryAdvSet?.setScanResponseData(it.advertiseData) }
                ?: logBluetoothWarning(TAG, "respData is empty, update failed")
            return
        } else if (!isSecondaryAdv && advCache.primaryAdvSet != null) {
            logBluetoothInfo(TAG, "update primary advData for: $serviceId")
            advAdvertiseData?.let { advCache.primaryAdvSet?.setAdvertisingData(it.advertiseData) }
                ?: logBluetoothWarning(TAG, "advData is empty, update failed")

            respAdvertiseData?.let { advCache.primaryAdvSet?.setScanResponseData(it.advertiseData) }
                ?: logBluetoothWarning(TAG, "respData is empty, update failed")
            return
        } else if (isSecondaryAdv && advCache.secondaryAdvSetCallback != null) {
            logBluetoothWarning(
                TAG,
                "Secondary advertising is already starting for: $serviceId, skip"
            )
            return
        } else if (!isSecondaryAdv && advCache.primaryAdvSetCallback != null) {
            logBluetoothWarning(TAG, "Primary advertising is already starting for: $serviceId, skip")
            return
        }

        logBluetoothInfo(
            TAG,
            "startAdvertisingSet for: $serviceId, isSecondaryAdv: $isSecondaryAdv"
        )
        // The callback gets this adapter, the serviceId, the settings and the slot flag, so it can
        // tell which cache entry and slot it belongs to.
        val advCallback = RsAdvertisingSetCallback(this, serviceId, settings, isSecondaryAdv)
        // The callback is stored before the platform call. A repeated start during startup then
        // hits the skip branch, and stopAdvertisingSet can find it even before the set is created.
        if (isSecondaryAdv) {
            advCache.secondaryAdvSetCallback = advCallback
        } else {
            advCache.primaryAdvSetCallback = advCallback
        }
        val settingsWrapper = build(settings)
        logBluetoothInfo(TAG, "startAdvertisingSet settings: $settingsWrapper")
        advertiser.startAdvertisingSet(
            settingsWrapper,
            advData,
            respData,
            advCallback
        )
    }

    /**
     * Does nothing, and leaves the cache intact, when no advertiser is available. Otherwise it
     * removes the serviceId's cache and stops both slots.
     */
    @Synchronized
    private fun stopAdvertisingSet(serviceId: String) {
        val advertiser = lazy(BluetoothFactoryResolver).value.buildBluetoothAdapter().getBluetoothLeAdvertiser()
        if (advertiser == null) {
            logBluetoothWarning(TAG, "BluetoothLeAdvertiser is null, cannot stop advertising")
            return
        }

        // Get and remove the cache for this serviceId
        val advCache = advertiseMap.remove(serviceId)

        advCache?.let { cache ->
            logBluetoothInfo(
                TAG,
                "Stopping advertising sets for serviceId: $serviceId"
            )

            // Stop primary advertising
            cache.primaryAdvSetCallback?.let { callback ->
                try {
                    // Sets are stopped by their callback object. Each slot has its own try, so a
                    // failure on the primary still lets the secondary stop.
                    advertiser.stopAdvertisingSet(callback)
                    logBluetoothInfo(
                        TAG,
                        "Stopped primary advertising set for: $serviceId"
                    )
                } catch (e: Exception) {
                    logBluetoothError(
                        TAG,
                        "Failed to stop primary advertising set: $e"
                    )
                }
            }

            // Stop secondary advertising
            cache.secondaryAdvSetCallback?.let { callback ->
                try {
                    advertiser.stopAdvertisingSet(callback)
                    logBluetoothInfo(
                        TAG,
                        "Stopped secondary advertising set for: $serviceId"
                    )
                } catch (e: Exception) {
                    logBluetoothError(
                        TAG,
                        "Failed to stop secondary advertising set: $e"
                    )
                }
            }
            // Makes the let block non-null. Otherwise a missing secondary callback would end the
            // block with null and wrongly run the "no cache" branch.
            Unit
        } ?: run {
            logBluetoothInfo(
                TAG,
                "No advertising cache found for serviceId: $serviceId"
            )
        }
    }

    /**
     * A single listener instance. getState stops the scan by passing this same object, so it must
     * not be recreated per scan.
     */
    private val scanCallback: ScanListener = object : ScanListener() {
        // Single results are converted and serialized on the callback thread, then dispatched on
        // scope. A null JSON string drops the result.
        override fun notifyScanResult(callbackType: Int, result: ScanResultWrapper2) {
            val scanResults = ScanConverters.toScanResult(result)
            val json = utils.CommonUtils.toJsonString(scanResults)
            if (json != null) {
                scope.launch {
                    ScanResultNotifier(
                        callbackType,
                        json
                    ).dispatch()
                }
            }
        }

        // Batch results are sent synchronously to the shared adapter with error code 0 and the
        // whole list as one JSON array.
        override fun notifyBatchResults(results: List<ScanResultWrapper>) {
            val scanResults = results.map { result -> ScanConverters.toScanResult(result) }
            val json = utils.CommonUtils.toJsonString(scanResults)
            if (json != null) {
                logBluetoothInfo(
                    TAG,
                    "notifyScanCallback onBatchScanResults：$json"
                )
                // 2: callback type for batch results
                adapter.notifyScanCallback(
                    2,
                    0,
                    json
                )
            }
        }

        // Forwards the platform error code with an empty payload.
        override fun notifyScanFailed(
            errorCode: Int
        ) {
            // 3: callback type for a failed scan
            adapter.notifyScanCallback(3, errorCode, "")
        }
    }

    /**
     * Starts a scan from the JSON filters and settings. NORMAL and SENSELESS both require
     * senseless scanning to be available, or the method returns -2. CHRE_SENSELESS only logs and
     * returns 0. Other types return -3, and any exception returns -4.
     */
    override fun setScanMode(scanType: Int, filtersJson: String, settingsJson: String): Int {
        logBluetoothVerbose(
            TAG,
            "startScan in. scanType:$scanType, filtersJson:$filtersJson, settingsJson:$settingsJson"
        )
        try {
            val gson = Gson()
            // A TypeToken is needed because the element type of List<RSScanFilter> is erased at
            // runtime, and a plain class literal would not keep it.
            val scanFilters =
                ScanConverters.toScanFilters(
                    gson.fromJson<List<RSScanFilter>>(
                        filtersJson,
                        object : TypeToken<List<RSScanFilter>>() {}.type
                    )
                )
            val scanSettings =
                ScanConverters.toScanSettings(
                    gson.fromJson<RSScanSettings>(
                        settingsJson,
                        object : TypeToken<RSScanSettings>() {}.type
                    )
                )
            when (CallbackType.fromValue(scanType)) {
                CallbackType.NORMAL, CallbackType.SENSELESS -> {
                    logBluetoothInfo(TAG, "startScan-Senseless.")
                    // The factory is resolved and an adapter built twice per call: once for this
                    // check and once to start the scan.
                    if (!lazy(BluetoothFactoryResolver).value.buildBluetoothAdapter().isSenselessScanAvailable()) {
                        logBluetoothWarning(TAG, "startScan: senseless is unusable, return.")
                        return -2
                    }
                    lazy(BluetoothFactoryResolver).value.buildBluetoothAdapter()
                        .startScan(ArrayList(scanFilters), scanSettings, scanCallback)

                }

                CallbackType.CHRE_SENSELESS -> {
                    logBluetoothInfo(TAG, "startScan-ChreSenseless: Not yet implemented.")
                }

                else -> {
                    logBluetoothInfo(TAG, "startScan other type: Not yet implemented")
                    return -3
                }
            }
        } catch (e: JsonSyntaxException) {
            logBluetoothError(TAG, "startScan JsonSyntaxException: $e.")
            return -4
        } catch (e: Exception) {
            logBluetoothError(TAG, "startScan Exception: $e.")
            return -4
        }
        logBluetoothVerbose(TAG, "startScan out.")
        return 0
    }

    /**
     * Stops the scan registered with the shared scanCallback for NORMAL or SENSELESS, and returns
     * -1 when no scanner is available. CHRE_SENSELESS does nothing and returns 0, other types
     * return -3, and exceptions return -4.
     */
    override fun getState(scanType: Int): Int {
        logBluetoothVerbose(TAG, "stopScan in. scanType: $scanType")
        try {
            when (CallbackType.fromValue(scanType)) {
                CallbackType.NORMAL, CallbackType.SENSELESS -> {
                    logBluetoothInfo(TAG, "stopScan-Normal|Senseless")
                    (lazy(BluetoothFactoryResolver).value.buildBluetoothAdapter().getBluetoothLeScanner()
                        ?: return -1).stopScan(scanCallback)
                }

                CallbackType.CHRE_SENSELESS -> {
                    logBluetoothInfo(TAG, "stopScan-ChreSenseless. Not yet implemented")
                }

                else -> {
                    logBluetoothInfo(TAG, "stopScan other type: Not yet implemented")
                    return -3
                }
            }
        } catch (e: Exception) {
            logBluetoothError(TAG, "stopScan Exception: $e.")
            return -4
        }
        logBluetoothVerbose(TAG, "stopScan out.")
        return 0

    }

}
