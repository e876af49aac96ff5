/*
 * Walks a pull parser from a filter-conf start tag to the end of the document and collects each
 * recognised child element into a RawLanAbilityConfig as raw strings, lists and a map. Plain
 * settings are copied with XmlParserHelper.readText, attribute-only elements such as
 * device_ability, onet_support_app and topic are turned into profile objects, and unrecognised
 * elements are skipped whole with XmlParserHelper.skipElement. A local currentParticipantName
 * carries state between loop iterations, so each topic element is attached to the topicParticipant
 * that most recently preceded it. Tag names are private constants at the bottom of the object.
 */
package app.jaltalor

import android.text.TextUtils
import com.oplus.peldato.appcore.config.model.data.DbsTopicProfile
import com.oplus.peldato.appcore.config.model.data.DeviceAbilityProfile
import com.oplus.peldato.appcore.config.model.data.SupportAppProfile
import java.io.IOException
import logging.Logger2
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object RusConfigExtParser {

    private const val TAG = "RusConfigXmlParserExt"

    /**
     * Read the ext config from a filter-conf element.
     *
     * @param parser a element xml parser.
     * @return return the Config result.
     */
    @Throws(XmlPullParserException::class, IOException::class, IllegalStateException::class)
    fun parse(parser: XmlPullParser): RawLanAbilityConfig {
        // Starts empty, and an empty packageName is never put into extras, so a topic seen before
        // any usable participant finds no profile and is only logged.
        var currentParticipantName: String = ""
        // Throws XmlPullParserException unless the parser already stands on a filter-conf start
        // tag with an empty namespace, so the caller must advance to that element first.
        parser.require(XmlPullParser.START_TAG, "", FILTER_CONF)
        val result = RawLanAbilityConfig()
        // The collections are replaced with fresh instances before the loop, so the add and put
        // calls below always work on lists and a map owned by this result; extras is a
        // LinkedHashMap, which keeps participants in document order.
        result.deviceList = ArrayList()
        result.sceneList = ArrayList()
        result.extras = LinkedHashMap()
        // Runs until END_DOCUMENT rather than the closing filter-conf tag, so start tags after
        // that element are dispatched too; only START_TAG events reach the when.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            // A scalar tag that appears twice keeps the later text, while device_ability,
            // onet_support_app and topic accumulate entries.
            when (parser.name) {
                VERSION -> result.version = XmlParserHelper.readText(parser)
                SUPPORT_ACCOUNT_TLV -> result.supportAccountTLV = XmlParserHelper.readText(parser)
                DEVICE_ABILITY -> {
                    val relayInt =
                        parser.getAttributeValue(null, "relay_int")
                    val relayFactory =
                        parser.getAttributeValue(null, "relay_str")
                    val appId = parser.getAttributeValue(
                        null,
                        "relay_app_id"
                    )
                    // relay_int is read as hex after its first two characters are dropped, so
                    // "0x1F" becomes "1F" and then 31; relay_app_id is read as decimal, and a
                    // value that is not a number throws NumberFormatException out of parse.
                    result.deviceList.add(
                        DeviceAbilityProfile(
                            relayInt.substring(2).toInt(16),
                            relayFactory,
                            appId.toInt()
                        )
                    )
                    // Consumes the element's text and end tag so the next loop iteration starts
                    // after this element.
                    XmlParserHelper.readText(parser)
                }

                SENSELESS_ADV_DURATION_MS -> result.lanCheckTimeoutMs =
                    XmlParserHelper.readText(parser)

                ABILITY_ADV_DISCOVER_TIME_MS_WITH_PHONE -> result.lanCheckIntervalMs =
                    XmlParserHelper.readText(parser)

                DEVICE_ABILITY_MASK_ALL -> result.deviceAbilityMaskAll =
                    XmlParserHelper.readText(parser)

                DEVICE_ABILITY_MASK_DEFAULT -> result.deviceAbilityMaskDefault =
                    XmlParserHelper.readText(parser)

                DEVICE_ABILITY_PLAIN_DEFAULT -> result.deviceAbilityPlainDefault =
                    XmlParserHelper.readText(parser)

                APP_ID_RANGE -> result.protocolVersion = XmlParserHelper.readText(parser)

                ONET_SUPPORT_APP -> {
                    val strApplicationId =
                        parser.getAttributeValue(null, "str")
                    val strId = parser.getAttributeValue(null, "int")
                    // The int attribute becomes the numeric id and str the application id; a
                    // non-numeric int attribute throws NumberFormatException.
                    result.sceneList.add(
                        SupportAppProfile(
                            strId.toInt(),
                            strApplicationId
                        )
                    )
                    XmlParserHelper.readText(parser)
                }

                FEATURE_SENSELESS_CONNECTION -> result.supportSenselessConnectionFeature =
                    XmlParserHelper.readText(parser)

                ABILITY_ADV_RESPONSE_DEFAULT_MS -> result.abilityAdvResponseDefaultMs =
                    XmlParserHelper.readText(parser)

                DURATION_STOP_RESPONSE_WHEN_QUERY_STOP -> result.durationStopResponseWhenQueryStop =
                    XmlParserHelper.readText(parser)

                LAN_DELAY -> result.lanDelay = XmlParserHelper.readText(parser)
                LAN_SUPPORTED_BANDWIDTH -> result.lanSupportedBandwidth =
                    XmlParserHelper.readText(parser)

                LAN_PACKET_LOST_RATE -> result.lanPacketLossRate = XmlParserHelper.readText(parser)
                LAN_RSSI -> result.lanRssi = XmlParserHelper.readText(parser)

                LAN_HIGHEST_RSSI -> result.lanHighestRssi = XmlParserHelper.readText(parser)
                LAN_HIGHEST_DELAY -> result.lanHighestDelay = XmlParserHelper.readText(parser)
                LAN_HIGHEST_PACKET_LOST_RATE -> result.lanHighestPacketLossRate =
                    XmlParserHelper.readText(parser)

                LAN_HIGHEST_SUPPORTED_BANDWIDTH -> result.lanHighestSupportedBandwidth =
                    XmlParserHelper.readText(parser)

                LAN_MIDDLE_RSSI -> result.lanMiddleRssi = XmlParserHelper.readText(parser)
                LAN_MIDDLE_DELAY -> result.lanMiddleDelay = XmlParserHelper.readText(parser)
                LAN_MIDDLE_PACKET_LOST_RATE -> result.lanMiddlePacketLossRate =
                    XmlParserHelper.readText(parser)

                LAN_MIDDLE_SUPPORTED_BANDWIDTH -> result.lanMiddleSupportedBandwidth =
                    XmlParserHelper.readText(parser)

                LAN_LOW_RSSI -> result.lanLowRssi = XmlParserHelper.readText(parser)
                LAN_LOW_DELAY -> result.lanLowDelay = XmlParserHelper.readText(parser)
                LAN_LOW_PACKET_LOST_RATE -> result.lanLowPacketLossRate =
                    XmlParserHelper.readText(parser)

                LAN_LOW_SUPPORTED_BANDWIDTH -> result.lanLowSupportedBandwidth =
                    XmlParserHelper.readText(parser)

                // The participant's child topic elements are parsed by the following iterations
                TOPIC_PARTICIPANT -> {
                    val participantName =
                        parser.getAttributeValue(null, "packageName")
                    currentParticipantName = participantName
                    if (participantName.isNotEmpty()) {
                        // A repeated packageName replaces the earlier profile, discarding the
                        // topics already collected for it.
                        result.extras[participantName] = DbsTopicProfile(participantName)
                    } else {
                        Logger2.debug(TAG, "TOPIC_PARTICIPANT parse error")
                    }
                }

                "topic" -> {
                    val name = parser.getAttributeValue(null, "name")
                    val role = parser.getAttributeValue(null, "role")
                    // Topics nested under a participant whose packageName was empty miss here,
                    // because that name was never inserted.
                    val current: DbsTopicProfile? = result.extras[currentParticipantName]
                    if (current == null || TextUtils.isEmpty(name)) {
                        Logger2.debug(TAG, "TOPIC parse error ")
                    } else if ("all" == role) {
                        current.pubTopics.add(name)
                        current.subTopics.add(name)
                    } else if ("subscriber" == role) {
                        current.subTopics.add(name)

                    } else if ("publisher" == role) {
                        current.pubTopics.add(name)
                    }
                    // Consumes the topic element's body whatever the role, keeping the loop
                    // aligned on the next element.
                    XmlParserHelper.readText(parser)
                }

                else -> XmlParserHelper.skipElement(parser)
            }
        }
        return result
    }

    /**
     * The filter-conf name is checked only once, by require at the start of parse.
     */
    private const val FILTER_CONF = "filter-conf"
    private const val VERSION = "version"

    private const val SUPPORT_ACCOUNT_TLV = "support_account_tlv"

    private const val DEVICE_ABILITY = "device_ability"

    private const val DEVICE_ABILITY_MASK_ALL = "device_ability_mask_all"
    private const val DEVICE_ABILITY_MASK_DEFAULT = "device_ability_mask_default"
    private const val DEVICE_ABILITY_PLAIN_DEFAULT = "device_ability_plain_default"

    private const val APP_ID_RANGE = "app_id_range"
    private const val ONET_SUPPORT_APP = "onet_support_app"

    private const val SENSELESS_ADV_DURATION_MS = "senseless_adv_duration_ms"
    private const val ABILITY_ADV_RESPONSE_DEFAULT_MS = "ability_adv_response_default_ms"
    private const val DURATION_STOP_RESPONSE_WHEN_QUERY_STOP = "duration_stop_response_when_query_stop"
    // 无感连接开关
    private const val FEATURE_SENSELESS_CONNECTION = "feature_senseless_connection"
    private const val ABILITY_ADV_DISCOVER_TIME_MS_WITH_PHONE = "ability_adv_discover_time_ms_with_phone"

    // 局域网链路性能参数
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
