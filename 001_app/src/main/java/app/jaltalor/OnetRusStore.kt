/*
 * Reads the extended config out of SharedPreferences and serves it as a RusConfigExt, decoding its
 * JSON-encoded list and map entries with Gson. getConfig is the read path. RusUpdateCoroutine is
 * the write path and replaces the cached object and the stored keys together. Missing keys fall
 * back to zero, false or empty collections, except support_account_tlv, which defaults to true.
 */
package app.jaltalor

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import logging.Logger2

/**
 * Builds the extended config from its preferences file and keeps the first result in cachedConfig.
 * RusUpdateCoroutine replaces both under a lock on this store.
 */
internal class OnetRusStore(val preferences: SharedPreferences) {
    /**
     * Stays null until getConfig first runs or an update stores a parsed config. Once it is set,
     * later changes made to the preferences by other code are not seen here.
     */
    var cachedConfig: RusConfigExt? = null

    /**
     * Example: with an empty preferences file, version is 0 and every collection is empty, so
     * RusUpdateCoroutine treats any XML with version 1 or higher as newer. The element types of
     * the parsed lists and map come from the RusConfigExt parameter types through the reified
     * helpers.
     */
    fun getConfig(): RusConfigExt =
        cachedConfig ?: RusConfigExt(
            version = preferences.getInt("onet_rus_config_version", 0),
            senselessAdvDurationMsForPhone = preferences.getLong("ability_adv_discover_time_ms_with_phone", 0L),
            senselessAdvDurationMs = preferences.getLong("senseless_adv_duration_ms", 0L),
            supportSenselessConnectionFeature = preferences.getBoolean("feature_senseless_connection", false),
            isSupportAccountTLV = preferences.getBoolean("support_account_tlv", true),
            deviceAbility = gsonListParser(
                preferences.getString("device_ability", null)
            ),
            deviceAbilityMaskAll = preferences.getInt("device_ability_mask_all", 0),
            deviceAbilityMaskDefault = preferences.getInt("device_ability_mask_default", 0),
            deviceAbilityPlainDefault = preferences.getInt("device_ability_plain_default", 0),
            appIdRange = preferences.getInt("app_id_range", 0),
            supportAppList = gsonListParser(
                preferences.getString("onet_support_app", null)
            ),
            abilityAdvResponseDefaultMs = preferences.getLong("ability_adv_response_default_ms", 0L),
            durationStopResponseWhenQueryStop = preferences.getLong("duration_stop_response_when_query_stop", 0L),
            lanDelay = preferences.getInt("lan_delay", 0),
            lanSupportedBandwidth = preferences.getInt("lan_supported_bandwidth", 0),
            lanPacketLossRate = preferences.getInt("lan_packet_loss_rate", 0),
            lanRssi = preferences.getInt("lan_rssi", 0),
            lanHighestRssi = preferences.getInt("lan_highest_rssi", 0),
            lanHighestDelay = preferences.getInt("lan_highest_delay", 0),
            lanHighestPacketLossRate = preferences.getInt("lan_highest_packet_loss_rate", 0),
            lanHighestSupportedBandwidth = preferences.getInt("lan_highest_supported_bandwidth", 0),
            lanMiddleRssi = preferences.getInt("lan_middle_rssi", 0),
            lanMiddleDelay = preferences.getInt("lan_middle_delay", 0),
            lanMiddlePacketLossRate = preferences.getInt("lan_middle_packet_loss_rate", 0),
            lanMiddleSupportedBandwidth = preferences.getInt("lan_middle_supported_bandwidth", 0),
            lanLowRssi = preferences.getInt("lan_low_rssi", 0),
            lanLowDelay = preferences.getInt("lan_low_delay", 0),
            lanLowPacketLossRate = preferences.getInt("lan_low_packet_loss_rate", 0),
            lanLowSupportedBandwidth = preferences.getInt("lan_low_supported_bandwidth", 0),
            dbsTopicMap = gsonMapParser(
                preferences.getString("topicParticipant", null)
            )
        ).also { cachedConfig = it }
}

// Falls back to an empty list when the value is missing, null or not valid JSON
private inline fun <reified T> gsonListParser(json: String?): List<T> {
    // A missing key returns null from getString, which skips creating a Gson instance.
    if (json == null) return emptyList()
    return try {
        // The anonymous TypeToken subclass captures the reified element type so Gson builds
        // elements of that type. The elvis covers JSON whose value is null, for which Gson returns
        // null.
        Gson().fromJson<List<T>>(json, object : TypeToken<List<T>>() {}.type) ?: emptyList()
    } catch (e: JsonSyntaxException) {
        Logger2.debug("GsonParser", "gson list parser failed, error: ${e.message}")
        emptyList()
    }
}

// Falls back to an empty map when the value is missing, null or not valid JSON
private inline fun <reified K, reified V> gsonMapParser(json: String?): Map<K, V> {
    // The missing-key case returns early here, as in the list parser.
    if (json == null) return emptyMap()
    return try {
        // The key and value types reach Gson through the reified TypeToken; a JSON null yields an
        // empty map.
        Gson().fromJson<Map<K, V>>(json, object : TypeToken<Map<K, V>>() {}.type) ?: emptyMap()
    } catch (e: JsonSyntaxException) {
        Logger2.debug("GsonParser", "gson map parser failed, error: ${e.message}")
        emptyMap()
    }
}
