/*
 * Offers pull-parser helpers for the filter configuration XML. parseVersion opens its own parser
 * over a string and pulls out only the first version tag, while parseFilterConfig walks an already
 * positioned parser and fills a RawRusConfig from recognised tags. Both dispatch loops, here and
 * in RusConfigExtParser, rely on readText to take the text of a simple element and leave the
 * parser on its end tag, and on skipElement to step over an unknown element together with all its
 * children.
 */
package app.jaltalor

import android.util.Xml
import encoding.ParsingUtils
import java.io.IOException
import java.util.Locale
import log2.AppCoreLog
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object XmlParserHelper {

    /**
     * Get filter config version.
     *
     * @param s the input string of filter config which local config file format.
     * @return the version, -1 when there is no version tag, 0 when parsing fails.
     */
    fun parseVersion(s: String?): Int {
        // Any Throwable becomes 0: a null s fails at the !! and lands here, as do malformed XML
        // and reader errors.
        return try {
            s!!.reader().use { reader ->
                val parser = Xml.newPullParser()
                parser.setInput(reader)
                var eventType = parser.eventType
                // Stays -1 when the document holds no version start tag at any depth.
                var version = -1
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            if (VERSION == parser.name) {
                                // nextText reads the element's text, and the first version tag
                                // wins because break leaves the loop right away.
                                version = ParsingUtils.parseIntOrDefault(-1, parser.nextText());
                                break;
                            }
                        }

                        else -> {
                            AppCoreLog.logDebugTagged(
                                "RusConfigXmlParser",
                                "not concerned about the tag"
                            )
                        }
                    }
                    eventType = parser.next()
                }
                version
            }
        } catch (e: Throwable) {
            0
        }
    }

    /**
     * Read all filter configs from a filter-config element and store each value by its tag.
     *
     * @param parser a element xml parser.
     * @return Config data return.
     */
    @Throws(XmlPullParserException::class, IOException::class, IllegalStateException::class)
    fun parseFilterConfig(parser: XmlPullParser): RawRusConfig {
        // Throws unless the parser stands on a filter-config start tag with an empty namespace.
        parser.require(XmlPullParser.START_TAG, "", "filter-config")
        val info = RawRusConfig()

        // Tags are matched at any depth until the end of the document; repeated list tags append
        // and repeated scalar tags overwrite.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                IS_OPEN -> info.isOpen = readText(parser)
                VERSION -> info.version = readText(parser)
                FILTER_NAME -> info.filterName = readText(parser)
                PluginEntranceClass -> {
                    val splitName = parser.getAttributeValue(null, "splitName")
                    val pluginEntranceClass = parser.getAttributeValue(null, "entranceClass")
                    // Keyed by splitName, so a second entry for the same split replaces the first.
                    info.pluginEntranceClassMap[splitName] = pluginEntranceClass
                    readText(parser)
                }

                PluginMD5 -> info.pluginSignatureMd5.add(readText(parser))
                NFC_UNLOCK -> info.nfcNearUnlock = readText(parser)
                "AppSwitchActivity" -> info.blockActivity.add(readText(parser).lowercase(Locale.ROOT))
                "AppSwitchPackage" -> info.blockApps.add(readText(parser).lowercase(Locale.ROOT))
                "BanModel" -> info.bannedModelIds.add(readText(parser))
                "DefaultSelfFilter" -> info.defaultSelfFilter.add(readText(parser))
                "DiscoveryPluginBlackList" -> info.pluginBlackList.add(readText(parser))
                "BackgroundScanModelWhiteList" -> info.backgroundScanModelWhiteList.add(readText(parser))
                "deviceIdReconnectBroadcastTimeInterval" -> info.deviceIdReconnectBroadcastTimeInterval = readText(parser)
                "SignalThreshold" -> info.rssiThreshold = readText(parser)
                "EnableBLEStrategyFeatureInspection" -> info.enableBLEStrategyFeatureInspection = readText(parser)
                "EnableWifiDBSFeatureInspection" -> info.enableWifiDBSFeatureInspection = readText(parser)
                "TimsforTen" -> info.timsForTen = readText(parser)
                "TimsforHour" -> info.timsForHour = readText(parser)
                "ptc_ble_rssi_detect_distance_near" -> info.bleRssiDetectDistanceNear = readText(parser)
                "ptc_ble_rssi_detect_distance_far" -> info.bleRssiDetectDistanceFar = readText(parser)
                "aw_deep_sleep_heart_beat_disable" -> info.isAppleWatchDeepSleepHbDisable = readText(parser)
                "usb_feature" -> info.isUsbFeature = readText(parser)
                "EnableBackgroundScan" -> info.enableBackgroundScan = readText(parser)
                "InitialWithBtOn" -> info.initialWithBtOn = readText(parser)
                "cloud_discovery_version" -> info.cloudDiscoveryVersion = readText(parser)
                "SupportHeythings" -> info.isSupportHeythings = readText(parser)
                "support_fusion_p2p" -> info.supportFusionP2p = readText(parser)
                "oaf_rus_nfc_connect_setting" -> info.nfcConnectSetting = readText(parser)
                "OcsAuthPublicKey" -> info.ocsAuthPublicKey = readText(parser)
                "ScanWifiSpeed" -> info.scanWifiSpeed = readText(parser)
                else -> skipElement(parser)
            }
        }
        return info
    }

    /**
     * Read the pure text from one xml element.
     *
     * @param parser a element xml parser.
     * @return the text of the element.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun readText(parser: XmlPullParser): String {
        // Example: <version>3</version> gives "3" and leaves the parser on </version>, while
        // <version/> makes next return END_TAG at once, so the result is empty and the parser
        // already stands on the end tag.
        var result: String = ""
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            // nextTag steps over the text to the following tag, normally this element's end tag.
            parser.nextTag()
        }
        return result
    }

    /**
     * Skip a xml element.
     *
     * @param parser a element xml parser.
     */
    @Throws(XmlPullParserException::class, IOException::class, IllegalStateException::class)
    fun skipElement(parser: XmlPullParser) {
        // Must be called on the start tag of the element to skip; otherwise check throws
        // IllegalStateException.
        check(parser.eventType == XmlPullParser.START_TAG) { "xml format error, skip failed." }
        // Depth counts open elements: for <a><b/></a> it goes 1, then 2 on <b>, 1 on </b> and 0 on
        // </a>, so the method returns with the parser on </a>, and text events leave depth
        // unchanged.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    /**
     * Only these tag names are named constants; the other tags in parseFilterConfig are matched as
     * literals.
     */
    private const val VERSION = "version"
    private const val IS_OPEN = "isOpen"
    private const val FILTER_NAME = "filter-name"
    private const val PluginEntranceClass = "PluginEntranceClass"
    private const val PluginMD5 = "PluginMD5"
    private const val NFC_UNLOCK = "oaf_rus_nfc_near_unlock"
}
