/*
 * Holds LAN ability settings as raw strings, lists and a map, and turns them into a typed
 * RusConfigExt in one pass through toAbilityConfig. The string fields are meant to be set before
 * that call. Most of them are required, and a missing one ends the conversion with an
 * IllegalArgumentException naming the field and its value. Only the two check-interval fields and
 * protocolVersion have defaults. The lists and the map go into the result as they are.
 */
package app.jaltalor

import com.oplus.peldato.appcore.config.model.data.DbsTopicProfile
import com.oplus.peldato.appcore.config.model.data.DeviceAbilityProfile
import com.oplus.peldato.appcore.config.model.data.SupportAppProfile
import java.util.LinkedHashMap

class RawLanAbilityConfig {
    var version: String? = null
    /**
     * Passed to RusConfigExt as dbsTopicMap. It starts empty, and LinkedHashMap keeps topics in
     * insertion order.
     */
    var extras = LinkedHashMap<String, DbsTopicProfile>()
    /**
     * Feeds senselessAdvDurationMsForPhone, while lanCheckTimeoutMs feeds senselessAdvDurationMs.
     * For both, null or non-numeric text such as "5s" gives 0 rather than an error.
     */
    var lanCheckIntervalMs: String? = null
    var lanCheckTimeoutMs: String? = null
    /**
     * Read with toBoolean, which gives true for "true" in any letter case and false for any other
     * text. Only null makes the conversion throw here, and supportAccountTLV works the same way.
     */
    var supportSenselessConnectionFeature: String? = null
    var supportAccountTLV: String? = null
    var deviceList = ArrayList<DeviceAbilityProfile>()
    /**
     * The three mask fields drop their first two characters, such as a "0x" prefix, and parse the
     * rest as hex, so "0x1F" gives 31. Text shorter than two characters throws
     * StringIndexOutOfBoundsException. Hex above 7FFFFFFF, such as "0x80000000", overflows Int and
     * throws NumberFormatException.
     */
    var deviceAbilityMaskAll: String? = null
    var deviceAbilityMaskDefault: String? = null
    var deviceAbilityPlainDefault: String? = null
    /**
     * Becomes appIdRange. Null gives 9, but non-numeric text still throws NumberFormatException
     * from toInt.
     */
    var protocolVersion: String? = null
    var sceneList = ArrayList<SupportAppProfile>()
    /**
     * This field and durationStopResponseWhenQueryStop use toLongOrNull, so both null and
     * non-numeric text end in the IllegalArgumentException that carries the field's message.
     */
    var abilityAdvResponseDefaultMs: String? = null
    var durationStopResponseWhenQueryStop: String? = null
    var lanDelay: String? = null
    /**
     * Parsed with toIntOrNull, so bad text gets the named IllegalArgumentException. The other lan
     * fields use toInt instead: there, bad text throws a NumberFormatException (a subclass of
     * IllegalArgumentException) without the field name, and only null gives the named message.
     */
    var lanSupportedBandwidth: String? = null
    var lanPacketLossRate: String? = null
    var lanRssi: String? = null
    var lanHighestRssi: String? = null
    var lanHighestDelay: String? = null
    var lanHighestPacketLossRate: String? = null
    var lanHighestSupportedBandwidth: String? = null
    var lanMiddleRssi: String? = null
    var lanMiddleDelay: String? = null
    var lanMiddlePacketLossRate: String? = null
    var lanMiddleSupportedBandwidth: String? = null
    var lanLowRssi: String? = null
    var lanLowDelay: String? = null
    var lanLowPacketLossRate: String? = null
    var lanLowSupportedBandwidth: String? = null

    /**
     * Arguments are evaluated top to bottom, so the first missing or bad field is the one reported
     * and later fields go unchecked. deviceList, sceneList and extras go in as the same objects,
     * and no copy is made here.
     */
    internal fun toAbilityConfig(): RusConfigExt {
        return RusConfigExt(
            version = version?.toInt() ?: throw IllegalArgumentException("version is illegal, $version"),
            senselessAdvDurationMsForPhone = lanCheckIntervalMs?.toLongOrNull() ?: 0L,
            senselessAdvDurationMs = lanCheckTimeoutMs?.toLongOrNull() ?: 0L,
            supportSenselessConnectionFeature = supportSenselessConnectionFeature?.toBoolean()
                ?: throw IllegalArgumentException("supportSenselessConnectionFeature is illegal, $supportSenselessConnectionFeature"),
            isSupportAccountTLV = supportAccountTLV?.toBoolean()
                ?: throw IllegalArgumentException("supportAccountTLV is illegal, $supportAccountTLV"),
            deviceAbility = deviceList,
            deviceAbilityMaskAll = deviceAbilityMaskAll?.substring(2)
                ?.toInt(16) ?: throw IllegalArgumentException("deviceAbilityMaskAll is illegal, $deviceAbilityMaskAll"),
            deviceAbilityMaskDefault = deviceAbilityMaskDefault?.substring(2)
                ?.toInt(16) ?: throw IllegalArgumentException("deviceAbilityMaskDefault is illegal, $deviceAbilityMaskDefault"),
            deviceAbilityPlainDefault = deviceAbilityPlainDefault?.substring(2)
                ?.toInt(16) ?: throw IllegalArgumentException("deviceAbilityPlainDefault is illegal, $deviceAbilityPlainDefault"),
            appIdRange = protocolVersion?.toInt() ?: 9,
            supportAppList = sceneList,
            abilityAdvResponseDefaultMs = abilityAdvResponseDefaultMs?.toLongOrNull()
                ?: throw IllegalArgumentException("abilityAdvResponseDefaultMs is illegal, $abilityAdvResponseDefaultMs"),
            durationStopResponseWhenQueryStop = durationStopResponseWhenQueryStop?.toLongOrNull()
                ?: throw IllegalArgumentException("durationStopResponseWhenQueryStop is illegal, $durationStopResponseWhenQueryStop"),
            lanDelay = lanDelay?.toInt() ?: throw IllegalArgumentException("lanDelay is illegal, $lanDelay"),
            lanSupportedBandwidth = lanSupportedBandwidth?.toIntOrNull()
                ?: throw IllegalArgumentException("lanSupportedBandwidth is illegal, $lanSupportedBandwidth"),
            lanPacketLossRate = lanPacketLossRate?.toInt() ?: throw IllegalArgumentException("lanPacketLossRate is illegal, $lanPacketLossRate"),
            lanRssi = lanRssi?.toInt() ?: throw IllegalArgumentException("lanRssi is illegal, $lanRssi"),
            lanHighestRssi = lanHighestRssi?.toInt() ?: throw IllegalArgumentException("lanHighestRssi is illegal, $lanHighestRssi"),
            lanHighestDelay = lanHighestDelay?.toInt() ?: throw IllegalArgumentException("lanHighestDelay is illegal, $lanHighestDelay"),
            lanHighestPacketLossRate = lanHighestPacketLossRate?.toInt()
                ?: throw IllegalArgumentException("lanHighestPacketLossRate is illegal, $lanHighestPacketLossRate"),
            lanHighestSupportedBandwidth = lanHighestSupportedBandwidth?.toInt()
                ?: throw IllegalArgumentException("lanHighestSupportedBandwidth is illegal, $lanHighestSupportedBandwidth"),
            lanMiddleRssi = lanMiddleRssi?.toInt() ?: throw IllegalArgumentException("lanMiddleRssi is illegal, $lanMiddleRssi"),
            lanMiddleDelay = lanMiddleDelay?.toInt() ?: throw IllegalArgumentException("lanMiddleDelay is illegal, $lanMiddleDelay"),
            lanMiddlePacketLossRate = lanMiddlePacketLossRate?.toInt()
                ?: throw IllegalArgumentException("lanMiddlePacketLossRate is illegal, $lanMiddlePacketLossRate"),
            lanMiddleSupportedBandwidth = lanMiddleSupportedBandwidth?.toInt()
                ?: throw IllegalArgumentException("lanMiddleSupportedBandwidth is illegal, $lanMiddleSupportedBandwidth"),
            lanLowRssi = lanLowRssi?.toInt() ?: throw IllegalArgumentException("lanLowRssi is illegal, $lanLowRssi"),
            lanLowDelay = lanLowDelay?.toInt() ?: throw IllegalArgumentException("lanLowDelay is illegal, $lanLowDelay"),
            lanLowPacketLossRate = lanLowPacketLossRate?.toInt()
                ?: throw IllegalArgumentException("lanLowPacketLossRate is illegal, $lanLowPacketLossRate"),
            lanLowSupportedBandwidth = lanLowSupportedBandwidth?.toInt()
                ?: throw IllegalArgumentException("lanLowSupportedBandwidth is illegal, $lanLowSupportedBandwidth"),
            dbsTopicMap = extras
        )

    }
}
