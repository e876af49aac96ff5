/*
 * Collects rule settings as raw strings plus insertion-ordered sets and a map, then converts them
 * into a RusConfig with toConfig. Every scalar field has a fallback, so no field value makes
 * toConfig throw. Numbers that are null or fail to parse become 0, except scanWifiSpeed, which
 * becomes 200. The collections pass through unchanged, so the RusConfig shares them with this
 * object.
 */
package app.jaltalor

import java.util.LinkedHashMap
import java.util.LinkedHashSet

class RawRusConfig {
    var version: String? = null
    var rssiThreshold: String? = null
    var scanWifiSpeed: String? = null
    var isOpen: String? = null
    /**
     * The references are val, so these sets can only be filled in place. LinkedHashSet keeps
     * first-insertion order and drops duplicates.
     */
    val bannedModelIds = LinkedHashSet<String>()
    val blockApps = LinkedHashSet<String>()
    val blockActivity = LinkedHashSet<String>()
    var filterName: String? = null
    var enableBackgroundScan: String? = null
    var enableWifiDBSFeatureInspection: String? = null
    var enableBLEStrategyFeatureInspection: String? = null
    var deviceIdReconnectBroadcastTimeInterval: String? = null
    var isSupportHeythings: String? = null
    var initialWithBtOn: String? = null
    val defaultSelfFilter = LinkedHashSet<String>()
    val backgroundScanModelWhiteList = LinkedHashSet<String>()
    val pluginBlackList = LinkedHashSet<String>()
    val pluginSignatureMd5 = LinkedHashSet<String>()
    val pluginEntranceClassMap = LinkedHashMap<String, String>()
    var timsForTen: String? = null
    var timsForHour: String? = null
    var ocsAuthPublicKey: String? = null
    var nfcConnectSetting: String? = null
    var nfcNearUnlock: String? = null
    var bleRssiDetectDistanceNear: String? = null
    var bleRssiDetectDistanceFar: String? = null
    /**
     * Null becomes an empty string in RusConfig, so readers of the result never see null for this
     * field.
     */
    var cloudDiscoveryVersion: String? = null
    var supportFusionP2p: String? = null
    var isAppleWatchDeepSleepHbDisable: String? = null
    var isUsbFeature: String? = null

    /**
     * Fields wrapped in runCatching fall back to their default when null or unparsable.
     * nfcConnectSetting, nfcNearUnlock and the two bleRssiDetectDistance fields use the OrNull
     * parsers, so text like "abc" also gives their default. The last three booleans use
     * toBooleanStrictOrNull: only exact "true" gives true, so "TRUE" becomes false.
     */
    fun toConfig(): RusConfig {
        return RusConfig(
            version = runCatching {
                // A value such as "1.5" throws NumberFormatException inside runCatching, so
                // version becomes 0.
                version?.toInt()
            }.getOrNull() ?: 0,
            rssiThreshold = rssiThreshold,
            scanWifiSpeed = runCatching {
                // Unlike the other numeric fields, the default here is 200: "fast" and null both
                // give 200.
                scanWifiSpeed?.toInt()
            }.getOrNull() ?: 200,
            bannedModelIds = bannedModelIds,
            blockApps = blockApps,
            blockActivity = blockActivity,
            isOpen = runCatching {
                isOpen?.toInt()
            }.getOrNull() ?: 0,
            filterName = filterName,
            enableBackgroundScan = runCatching {
                // toBoolean does not throw. "True" gives true and "yes" gives false, so only null
                // reaches the false default.
                enableBackgroundScan?.toBoolean()
            }.getOrNull() ?: false,
            enableWifiDBSFeatureInspection = runCatching {
                enableWifiDBSFeatureInspection?.toBoolean()
            }.getOrNull() ?: false,
            enableBLEStrategyFeatureInspection = runCatching {
                enableBLEStrategyFeatureInspection?.toBoolean()
            }.getOrNull() ?: false,
            deviceIdReconnectBroadcastTimeInterval = runCatching {
                deviceIdReconnectBroadcastTimeInterval?.toInt()
            }.getOrNull() ?: 0,
            isSupportHeythings = runCatching {
                isSupportHeythings?.toBoolean()
            }.getOrNull() ?: false,
            initialWithBtOn = runCatching {
                // The default here is true, but only null keeps it. "yes" or "1" give false,
                // because toBoolean treats any text other than "true" (in any case) as false.
                initialWithBtOn?.toBoolean()
            }.getOrNull() ?: true,
            defaultSelfFilter = defaultSelfFilter,
            backgroundScanModelWhiteList = backgroundScanModelWhiteList,
            pluginBlackList = pluginBlackList,
            pluginSignatureMd5 = pluginSignatureMd5,
            pluginEntranceClassMap = pluginEntranceClassMap,
            timsForTen = runCatching {
                timsForTen?.toInt()
            }.getOrNull() ?: 0,
            timsForHour = runCatching {
                timsForHour?.toInt()
            }.getOrNull() ?: 0,
            ocsAuthPublicKey = ocsAuthPublicKey,
            nfcConnectSetting = nfcConnectSetting?.toIntOrNull() ?: 0,
            nfcNearUnlock = nfcNearUnlock?.toIntOrNull() ?: 0,
            bleRssiDetectDistanceNear = bleRssiDetectDistanceNear?.toFloatOrNull() ?: 0f,
            bleRssiDetectDistanceFar = bleRssiDetectDistanceFar?.toFloatOrNull() ?: 0f,
            cloudDiscoveryVersion = cloudDiscoveryVersion ?: "",
            supportFusionP2p = supportFusionP2p?.toBooleanStrictOrNull() ?: false,
            isAppleWatchDeepSleepHbDisable = isAppleWatchDeepSleepHbDisable?.toBooleanStrictOrNull() ?: false,
            isUsbFeature = isUsbFeature?.toBooleanStrictOrNull() ?: false
        )
    }
}
