/*
 * Maps a parsed RusConfig onto SharedPreferences keys so that OafRusStore's preferences hold the
 * base config. RusUpdateCoroutine builds it from freshly parsed XML, invokes it on an editor while
 * holding the store's lock, then applies the editor.
 */
package app.jaltalor

import android.content.SharedPreferences
import app.codec.CommonUtils

/**
 * Copies every RusConfig field into the editor; committing is left to the caller.
 * RusUpdateCoroutine compares oaf_rus_config_version against new XML versions, so that key must
 * stay in step with the other reads.
 */
internal class OafRusConfigWriter(private val config: RusConfig) : Function1<SharedPreferences.Editor, Unit> {
    override fun invoke(editor: SharedPreferences.Editor) {
        // with(config) makes each bare name below resolve to a RusConfig property, so a property
        // and its key are paired only by this list.
        with(config) {
            editor.putInt("oaf_rus_config_version", version)
            editor.putString("oaf_rus_signal_threshold", rssiThreshold)
            editor.putInt("oaf_rus_scan_wifi_speed_sp", scanWifiSpeed)
            // Set-valued fields are stored as string sets, so readers must use getStringSet with
            // these exact keys.
            editor.putStringSet("oaf_rus_ban_model_set", bannedModelIds)
            editor.putStringSet("oaf_rus_block_apps", blockApps)
            editor.putStringSet("oaf_rus_block_activities", blockActivity)
            editor.putInt("oaf_rus_is_open", isOpen)
            editor.putString("oaf_rus_filter_name", filterName)
            editor.putBoolean("oaf_rus_enable_background_scan", enableBackgroundScan)
            editor.putBoolean("oaf_rus_enable_wifi_dbs", enableWifiDBSFeatureInspection)
            editor.putBoolean("oaf_rus_enable_ble_strategy", enableBLEStrategyFeatureInspection)
            // This key and the ones from ptc_ble_rssi_detect_distance_near onward lack the
            // oaf_rus_ prefix, so readers must match them exactly.
            editor.putInt("deviceIdReconnectBroadcastTimeInterval", deviceIdReconnectBroadcastTimeInterval)
            editor.putBoolean("oaf_rus_is_support_heythings", isSupportHeythings)
            editor.putBoolean("oaf_rus_initial_with_bt_on", initialWithBtOn)
            editor.putStringSet("oaf_rus_default_filter", defaultSelfFilter)
            editor.putStringSet("oaf_rus_background_scan_white_list", backgroundScanModelWhiteList)
            editor.putStringSet("oaf_rus_plugin_black_list", pluginBlackList)
            // The plugin entrance map has no direct preferences type, so it is serialized to a
            // JSON string by CommonUtils.toJsonOrNull.
            editor.putString("oaf_rus_plugin_entrance_plugin_map", CommonUtils.toJsonOrNull(pluginEntranceClassMap))
            editor.putInt("oaf_rus_ble_scan_count_limit_per_ten_minutes", timsForTen)
            editor.putInt("oaf_rus_ble_scan_count_limit_per_one_hour", timsForHour)
            editor.putString("oaf_rus_ocs_auth_public_key", ocsAuthPublicKey)
            editor.putInt("oaf_rus_nfc_connect_setting", nfcConnectSetting)
            editor.putInt("oaf_rus_nfc_near_unlock", nfcNearUnlock)
            // The two RSSI distance thresholds are floats, unlike the integer values around them.
            editor.putFloat("ptc_ble_rssi_detect_distance_near", bleRssiDetectDistanceNear)
            editor.putFloat("ptc_ble_rssi_detect_distance_far", bleRssiDetectDistanceFar)
            editor.putString("cloud_discovery_version", cloudDiscoveryVersion)
            editor.putBoolean("support_fusion_p2p", supportFusionP2p)
            editor.putBoolean("aw_deep_sleep_heart_beat_disable", isAppleWatchDeepSleepHbDisable)
            editor.putBoolean("usb_feature", isUsbFeature)
        }
    }
}
