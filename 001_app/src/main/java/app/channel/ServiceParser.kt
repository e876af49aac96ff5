package app.channel

import accessory.register.AccessoryManager
import app.framework.FrameworkServiceDescription
import app.peer.ChannelDescription
import datatrans.logging.DatatransLog
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.ByteArrayInputStream

/**
 * Reads the services of a package's config XML (see [ConfigFiles]). Each service element carries
 * the description's fields as attributes, its channels as child elements:
 *
 * ```
 * <services appKey="KEY">
 *     <service profileId="/p/id" role="0" version="1" connectivityFlags="255" extraInfo="">
 *         <channel channelId="104" bandwidth="0" latency="0" qosClass="0"/>
 *     </service>
 * </services>
 * ```
 * A service without profileId is skipped. Each service gets a new agent id from the registry.
 */
object ServiceParser {

    private const val TAG = "ServiceParser"

    fun parseDescriptions(packageName: String, xmlContent: ByteArray): List<FrameworkServiceDescription> {
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(ByteArrayInputStream(xmlContent), null)
        val result = ArrayList<FrameworkServiceDescription>()
        var appKey = ""
        var service: Map<String, String>? = null
        var channels = ArrayList<ChannelDescription>()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val attrs = (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) }
                when (parser.name) {
                    "services" -> appKey = attrs["appKey"] ?: ""
                    "service" -> { service = attrs; channels = ArrayList() }
                    "channel" -> if (service != null) channels.add(
                        ChannelDescription(attrs.int("channelId", 0), attrs.int("bandwidth", 0), attrs.int("latency", 0), attrs.int("qosClass", 0))
                    )
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "service") {
                service?.let { create(packageName, appKey, it, channels) }?.let { result.add(it) }
                service = null
            }
        }
        return result
    }

    private fun create(packageName: String, appKey: String, attrs: Map<String, String>, channels: List<ChannelDescription>): FrameworkServiceDescription? {
        val profileId = attrs["profileId"]
        if (profileId.isNullOrEmpty()) {
            DatatransLog.warnWithTag(TAG, "service without profileId in $packageName, skip it")
            return null
        }
        val cache = AccessoryManager.getInstance().serviceRepo.descriptionCache
        return FrameworkServiceDescription(
            appName = packageName,
            appKey = attrs["appKey"] ?: appKey,
            channels = channels,
            connectivityFlags = attrs.int("connectivityFlags", 0xFF),
            agentId = cache.newAgentId(),
            profileId = profileId,
            version = attrs["version"] ?: "1",
            role = attrs.int("role", 0),
            channelMask = attrs.int("channelMask", 0),
            capability = attrs.int("capability", 1),
            subRole = attrs.int("subRole", 0),
            subType = attrs.int("subType", 0),
            protocolVersion = attrs.int("protocolVersion", 1),
            extraInfo = attrs["extraInfo"] ?: "",
            serviceType = attrs.int("serviceType", 1),
        )
    }

    /** Decimal or 0x-prefixed hex; a missing or malformed value gives [default]. */
    private fun Map<String, String>.int(name: String, default: Int): Int {
        val value = this[name]?.trim() ?: return default
        return (if (value.startsWith("0x", true)) value.substring(2).toIntOrNull(16) else value.toIntOrNull()) ?: default
    }
}
