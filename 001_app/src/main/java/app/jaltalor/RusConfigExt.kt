package app.jaltalor

import com.oplus.peldato.appcore.config.model.data.DbsTopicProfile
import com.oplus.peldato.appcore.config.model.data.DeviceAbilityProfile
import com.oplus.peldato.appcore.config.model.data.SupportAppProfile

/**
 * RUS 扩展配置
 */
data class RusConfigExt(

    /**
     * 配置版本号
     */
    val version: Int,

    val senselessAdvDurationMsForPhone: Long,

    val senselessAdvDurationMs: Long,

    /**
     * 是否支持无感连接特性
     */
    val supportSenselessConnectionFeature: Boolean,

    /**
     * 是否支持 AccountTLV
     */
    val isSupportAccountTLV: Boolean,

    /**
     * device ability
     */
    val deviceAbility: List<DeviceAbilityProfile>,

    val deviceAbilityMaskAll: Int,

    val deviceAbilityMaskDefault: Int,

    val deviceAbilityPlainDefault: Int,

    val appIdRange: Int,

    val supportAppList: List<SupportAppProfile>,

    val abilityAdvResponseDefaultMs: Long,

    val durationStopResponseWhenQueryStop: Long,

    val lanDelay: Int,

    val lanSupportedBandwidth: Int,

    val lanPacketLossRate: Int,

    val lanRssi: Int,

    val lanHighestRssi: Int,

    val lanHighestDelay: Int,

    val lanHighestPacketLossRate: Int,

    val lanHighestSupportedBandwidth: Int,

    val lanMiddleRssi: Int,

    val lanMiddleDelay: Int,

    val lanMiddlePacketLossRate: Int,

    val lanMiddleSupportedBandwidth: Int,

    val lanLowRssi: Int,

    val lanLowDelay: Int,

    val lanLowPacketLossRate: Int,

    val lanLowSupportedBandwidth: Int,

    val dbsTopicMap: Map<String, DbsTopicProfile>,
)
