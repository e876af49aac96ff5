package com.oplus.peldato.devicemgr.bean

import androidx.annotation.Keep
import encoding.ParsingUtils
import util.AddressFormatter

/**
 * Description: 设备spec
 */
@Keep
data class DeviceSpec(
    /** 设备名称 **/
    var deviceName: String? = null,
    /** 分辨率 **/
    var resolution: String? = null,
    /** 屏幕dpi **/
    var screenDpi: String? = null,
    /** cpu型号 **/
    var cpuName: String? = null,
    /** RAM **/
    var ramSpec: String? = null,
    /** ROM **/
    var romSpec: String? = null,
    /** 电池容量 **/
    var batteryCapacity: String? = null,
    /** BT-MAC **/
    var btMac: String? = null,
    /** 安卓版本号 **/
    var androidVersion: String? = null,
    /** 系统版本号 **/
    var osVersion: String? = null,
    /** 品牌 **/
    var brand: String? = null,
    /** 地区 **/
    var region: String? = null,
    /** MarketName **/
    var marketName: String? = null,
    /** oaid **/
    var oaid: String? = null,

    ) {
    /**
     * Overrides the data-class toString so deviceName, btMac and oaid go through formatting helpers
     * instead of printing raw. All other fields print unchanged, with null shown as the text null.
     */
    override fun toString(): String {
        // deviceName reaches maskLeadingHalf only when non-null and otherwise prints null. btMac and
        // oaid are passed to AddressFormatter.format even when null.
        return "DeviceSpec(deviceName=${deviceName?.let {
            ParsingUtils.maskLeadingHalf(it)
        }}," +
                " resolution=$resolution, screenDpi=$screenDpi" +
                ", cpuName=$cpuName, ramSpec=$ramSpec, romSpec=$romSpec, " +
                "batteryCapacity=$batteryCapacity, bdMac=${AddressFormatter.format(btMac)}, androidVersion=$androidVersion," +
                " osVersion=$osVersion, brand=$brand, region=$region, marketName=$marketName, oaid='${AddressFormatter.format(oaid)})"
    }
}
