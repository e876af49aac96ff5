package com.heytap.accessory.statistic.bean

import util.AddressFormatter as LogFormatter

/**
 * bt network quality events
 *@param address device address
 *@param connectType connect type
 *@param networkQualityStartTime nq start time
 *@param targetCategory target category
 *@param currentCategory current category
 *@param networkQualityResultType nq result type
 *@param networkQualityResultCode nq result code
 *@param networkQualityCost nq cost
 *@param networkQualityLossPacketsPercent nq loss packets percent
 *@param networkQualityRoundTripTime nq round trip time
 */
data class NetworkQualityEvent(
        val address: String,
        val connectType: Int,
        val networkQualityStartTime: Long,
        val currentCategory: Int,
        var targetCategory: Int,
        var networkQualityResultType: Int = 0,
        var networkQualityResultCode: Int = 0,
        var networkQualityCost: Long = 0L,
        var networkQualityLossPacketsPercent: Int = -1,
        var networkQualityRoundTripTime: Float = 0F
) {
    /**
     * This replaces the generated data class toString, so a new property shows in the output only
     * if added here by hand; equals, hashCode and copy stay generated.
     */
    override fun toString(): String {
        // The address is passed through LogFormatter.formatAddress rather than printed as stored,
        // and targetCategory is listed before currentCategory, unlike the constructor order.
        return "NetworkQualityEvent(" +
                "address='${LogFormatter.formatAddress(address)}'," +
                "connectType=$connectType," +
                "networkQualityStartTime=$networkQualityStartTime," +
                "targetCategory=$targetCategory," +
                "currentCategory=$currentCategory," +
                "networkQualityResultType=$networkQualityResultType," +
                "networkQualityResultCode=$networkQualityResultCode," +
                "networkQualityCost=$networkQualityCost," +
                "networkQualityLossPacketsPercent=$networkQualityLossPacketsPercent," +
                "networkQualityRoundTripTime=$networkQualityRoundTripTime)"
    }


}
