/*
 * Copies every field of one RusConfigExt into a SharedPreferences editor, one key per field. The
 * class is itself a (SharedPreferences.Editor) -> Unit function, so an instance can be passed
 * wherever an editor block is expected; it only puts values and never calls commit or apply,
 * leaving that to whoever owns the editor. Scalars go through the matching typed put method, while
 * the two lists and the topic map are stored as JSON strings built by CommonUtils.toJsonOrNull.
 */
package app.jaltalor

import android.content.SharedPreferences
import app.codec.CommonUtils

/**
 * Writes a [RusConfigExt] into a SharedPreferences editor.
 */
class RusConfigExtSaver(private val config: RusConfigExt) :
    (SharedPreferences.Editor) -> Unit {

    /**
     * The order of the puts does not matter, since each writes a distinct key into the same
     * editor.
     */
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.putBoolean(
            FEATURE_SENSELESS_CONNECTION,
            config.supportSenselessConnectionFeature
        )
        // The version goes under onet_rus_config_version, the one key here that differs from the
        // matching XML tag name used by RusConfigExtParser.
        editor.putInt(VERSION, config.version)
        editor.putLong(
            ABILITY_ADV_DISCOVER_TIME_MS_WITH_PHONE,
            config.senselessAdvDurationMsForPhone
        )
        editor.putLong(SENSELESS_ADV_DURATION_MS, config.senselessAdvDurationMs)

        // Stored as JSON text rather than a typed preference, so a reader must decode it back into
        // DeviceAbilityProfile entries.
        editor.putString(
            DEVICE_ABILITY,
            CommonUtils.toJsonOrNull(config.deviceAbility)
        )
        editor.putBoolean(SUPPORT_ACCOUNT_TLV, config.isSupportAccountTLV)

        editor.putInt(DEVICE_ABILITY_MASK_ALL, config.deviceAbilityMaskAll)
        editor.putInt(DEVICE_ABILITY_MASK_DEFAULT, config.deviceAbilityMaskDefault)
        editor.putInt(DEVICE_ABILITY_PLAIN_DEFAULT, config.deviceAbilityPlainDefault)
        editor.putInt(APP_ID_RANGE, config.appIdRange)

        editor.putString(
            ONET_SUPPORT_APP,
            CommonUtils.toJsonOrNull(config.supportAppList)
        )
        editor.putLong(
            ABILITY_ADV_RESPONSE_DEFAULT_MS,
            config.abilityAdvResponseDefaultMs
        )
        editor.putLong(
            DURATION_STOP_RESPONSE_WHEN_QUERY_STOP,
            config.durationStopResponseWhenQueryStop
        )

        // The LAN link values are written as ints in the same base, highest, middle and low groups
        // in which the fields are declared.
        editor.putInt(LAN_DELAY, config.lanDelay)
        editor.putInt(LAN_SUPPORTED_BANDWIDTH, config.lanSupportedBandwidth)
        editor.putInt(LAN_PACKET_LOST_RATE, config.lanPacketLossRate)

        editor.putInt(LAN_RSSI, config.lanRssi)

        editor.putInt(LAN_HIGHEST_RSSI, config.lanHighestRssi)
        editor.putInt(LAN_HIGHEST_DELAY, config.lanHighestDelay)
        editor.putInt(LAN_HIGHEST_PACKET_LOST_RATE, config.lanHighestPacketLossRate)
        editor.putInt(LAN_HIGHEST_SUPPORTED_BANDWIDTH, config.lanHighestSupportedBandwidth)

        editor.putInt(LAN_MIDDLE_RSSI, config.lanMiddleRssi)
        editor.putInt(LAN_MIDDLE_DELAY, config.lanMiddleDelay)
        editor.putInt(LAN_MIDDLE_PACKET_LOST_RATE, config.lanMiddlePacketLossRate)
        editor.putInt(LAN_MIDDLE_SUPPORTED_BANDWIDTH, config.lanMiddleSupportedBandwidth)

        editor.putInt(LAN_LOW_RSSI, config.lanLowRssi)
        editor.putInt(LAN_LOW_DELAY, config.lanLowDelay)
        editor.putInt(LAN_LOW_PACKET_LOST_RATE, config.lanLowPacketLossRate)
        editor.putInt(LAN_LOW_SUPPORTED_BANDWIDTH, config.lanLowSupportedBandwidth)

        // The whole participant map is serialised as one JSON string under the topicParticipant
        // key.
        editor.putString(
            TOPIC_PARTICIPANT,
            CommonUtils.toJsonOrNull(config.dbsTopicMap)
        )
        return Unit
    }


    /**
     * These strings are the persisted preference keys; renaming one leaves values already written
     * under the old key unread by code that uses the new name.
     */
    companion object {

        private const val VERSION = "onet_rus_config_version"

        private const val SUPPORT_ACCOUNT_TLV = "support_account_tlv"

        private const val DEVICE_ABILITY = "device_ability"

        private const val DEVICE_ABILITY_MASK_ALL = "device_ability_mask_all"
        private const val DEVICE_ABILITY_MASK_DEFAULT = "device_ability_mask_default"
        private const val DEVICE_ABILITY_PLAIN_DEFAULT = "device_ability_plain_default"

        private const val APP_ID_RANGE = "app_id_range"
        private const val ONET_SUPPORT_APP = "onet_support_app"

        private const val SENSELESS_ADV_DURATION_MS = "senseless_adv_duration_ms"

        private const val ABILITY_ADV_RESPONSE_DEFAULT_MS = "ability_adv_response_default_ms"
        private const val DURATION_STOP_RESPONSE_WHEN_QUERY_STOP =
            "duration_stop_response_when_query_stop"

        // 无感连接开关
        private const val FEATURE_SENSELESS_CONNECTION = "feature_senseless_connection"

        private const val ABILITY_ADV_DISCOVER_TIME_MS_WITH_PHONE =
            "ability_adv_discover_time_ms_with_phone"

        private const val LAN_DELAY = "lan_delay"
        private const val LAN_SUPPORTED_BANDWIDTH = "lan_supported_bandwidth"
        private const val LAN_PACKET_LOST_RATE = "lan_packet_loss_rate"

        private const val LAN_RSSI = "lan_rssi"

        private const val LAN_HIGHEST_RSSI = "lan_highest_rssi"
        private const val LAN_HIGHEST_DELAY = "lan_highest_delay"
        private const val LAN_HIGHEST_PACKET_LOST_RATE = "lan_highest_packet_loss_rate"
        private const val LAN_HIGHEST_SUPPORTED_BANDWIDTH = "lan_highest_supported_bandwidth"

        private const val LAN_MIDDLE_RSSI = "lan_middle_rssi"
        private const val LAN_MIDDLE_DELAY = "lan_middle_delay"
        private const val LAN_MIDDLE_PACKET_LOST_RATE = "lan_middle_packet_loss_rate"
        private const val LAN_MIDDLE_SUPPORTED_BANDWIDTH = "lan_middle_supported_bandwidth"

        private const val LAN_LOW_RSSI = "lan_low_rssi"
        private const val LAN_LOW_DELAY = "lan_low_delay"
        private const val LAN_LOW_PACKET_LOST_RATE = "lan_low_packet_loss_rate"
        private const val LAN_LOW_SUPPORTED_BANDWIDTH = "lan_low_supported_bandwidth"

        private const val TOPIC_PARTICIPANT = "topicParticipant"
    }
}
