/*
 * Holds mutable LAN link-quality thresholds: a base set of delay, bandwidth, packet-loss rate and
 * RSSI, plus highest, middle and low tiers of the same four values. Defaults make a no-argument
 * instance usable on its own, for example RSSI -60 for the highest tier, -70 for the middle and
 * -80 for the low. As a data class it gives equality, hashCode and copy over all sixteen fields,
 * while copyFrom overwrites this instance in place so holders of the same reference see the new
 * values.
 */
package peldato.config

/**
 * 局域网RUS配置数据类
 *
 * 包含局域网链路质量相关的各种配置参数
 */
data class LanRusConfig(
    /**
     * 延迟配置
     */
    var lanDelay: Int = 400,

    /**
     * 支持的带宽配置
     */
    var lanSupportedBandwidth: Int = 16384,

    /**
     * 丢包率配置
     */
    var lanPacketLossRate: Int = 15,

    /**
     * RSSI信号强度阈值
     */
    var lanRssi: Int = -90,

    /**
     * 最高信号强度阈值
     */
    var lanHighestRssi: Int = -60,

    /**
     * 最高级别延迟配置
     */
    var lanHighestDelay: Int = 150,

    /**
     * 最高级别丢包率配置
     */
    var lanHighestPacketLossRate: Int = 5,

    /**
     * 最高级别支持的带宽配置
     */
    var lanHighestSupportedBandwidth: Int = 16384,

    /**
     * 中等信号强度阈值
     */
    var lanMiddleRssi: Int = -70,

    /**
     * 中等级别延迟配置
     */
    var lanMiddleDelay: Int = 200,

    /**
     * 中等级别丢包率配置
     */
    var lanMiddlePacketLossRate: Int = 15,

    /**
     * 中等级别支持的带宽配置
     */
    var lanMiddleSupportedBandwidth: Int = 16384,

    /**
     * 最低信号强度阈值
     */
    var lanLowRssi: Int = -80,

    /**
     * 最低级别延迟配置
     */
    var lanLowDelay: Int = 400,

    /**
     * 最低级别丢包率配置
     */
    var lanLowPacketLossRate: Int = 30,

    /**
     * 最低级别支持的带宽配置
     */
    var lanLowSupportedBandwidth: Int = 16384
) {
    /**
     * 从另一个配置对象复制值
     *
     * @param config 源配置对象
     */
    fun copyFrom(config: LanRusConfig) {
        // Copies each of the sixteen properties by hand, so a property added to the constructor
        // must also be added here or it keeps its old value after copyFrom.
        lanDelay = config.lanDelay
        lanSupportedBandwidth = config.lanSupportedBandwidth
        lanPacketLossRate = config.lanPacketLossRate
        lanRssi = config.lanRssi
        lanHighestRssi = config.lanHighestRssi
        lanHighestDelay = config.lanHighestDelay
        lanHighestPacketLossRate = config.lanHighestPacketLossRate
        lanHighestSupportedBandwidth = config.lanHighestSupportedBandwidth
        lanMiddleRssi = config.lanMiddleRssi
        lanMiddleDelay = config.lanMiddleDelay
        lanMiddlePacketLossRate = config.lanMiddlePacketLossRate
        lanMiddleSupportedBandwidth = config.lanMiddleSupportedBandwidth
        lanLowRssi = config.lanLowRssi
        lanLowDelay = config.lanLowDelay
        lanLowPacketLossRate = config.lanLowPacketLossRate
        lanLowSupportedBandwidth = config.lanLowSupportedBandwidth
    }
}
