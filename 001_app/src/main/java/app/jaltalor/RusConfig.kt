/*
 * Immutable result of RawRusConfig.toConfig, holding parsed numbers and flags next to raw strings
 * such as rssiThreshold, filterName and ocsAuthPublicKey. As a data class it gets equals, hashCode
 * and copy over all listed properties. The Set and Map fields are read-only types but keep
 * whatever instances the caller passes, and toConfig supplies them from its own LinkedHashSet and
 * LinkedHashMap fields.
 */
package app.jaltalor

/**
 * cloudDiscoveryVersion is the only non-null String property, because toConfig maps a null source
 * value to an empty string.
 */
data class RusConfig(
        val version: Int,
        /**
         * rssi阈值
         */
        val rssiThreshold: String?,

        val scanWifiSpeed: Int,
        val bannedModelIds: Set<String>,
        /**
         * 应用黑名单
         */
        val blockApps: Set<String>,
        /**
         * activity黑名单
         */
        val blockActivity: Set<String>,
        val isOpen: Int,
        val filterName: String?,
        /**
         * 是否需要后台扫描
         */
        val enableBackgroundScan: Boolean,
        /**
         * 是否启用WifiDBS特性筛查
         */
        val enableWifiDBSFeatureInspection: Boolean,
        /**
         * 是否启用BLE新策略
         */
        val enableBLEStrategyFeatureInspection: Boolean,
        /**
         * deviceId重连广播时间间隔
         */
        val deviceIdReconnectBroadcastTimeInterval: Int,

        val isSupportHeythings: Boolean,
        val initialWithBtOn: Boolean,
        val defaultSelfFilter: Set<String>,
        val backgroundScanModelWhiteList: Set<String>,
        /**
         * 插件黑名单
         */
        val pluginBlackList: Set<String>,
        /**
         * 插件签名列表
         */
        val pluginSignatureMd5: Set<String>,
        val pluginEntranceClassMap: Map<String, String>,
        val timsForTen: Int,
        val timsForHour: Int,
        val ocsAuthPublicKey: String?,
        val nfcConnectSetting: Int,
        val nfcNearUnlock: Int,
        val bleRssiDetectDistanceNear: Float,
        val bleRssiDetectDistanceFar: Float,
        /**
         * 云端发现设备版本
         */
        val cloudDiscoveryVersion: String,
        val supportFusionP2p: Boolean,
        val isAppleWatchDeepSleepHbDisable: Boolean,
        val isUsbFeature: Boolean
)
