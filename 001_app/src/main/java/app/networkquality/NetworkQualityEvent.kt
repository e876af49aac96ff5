package app.networkquality

/**
 * Carries one network quality measurement. Identity fields are fixed at creation, and result
 * fields are vars filled in later. Packet loss starts at -1 and round-trip time at 0 until set,
 * and either may later become null.
 */
data class NetworkQualityEvent(
    val address: String,
    val connectType: Int,
    val networkQualityStartTime: Long,
    val currentCategory: Int,
    val targetCategory: Int,
    var networkQualityResultType: Int = 0,
    var networkQualityResultCode: Int = 0,
    var networkQualityCost: Long = 0L,
    var networkQualityLossPacketsPercent: Int? = -1, // 丢包率
    var networkQualityRoundTripTime: Float? = 0F // 时延
) {

    /**
     * Lists every field; the address is quoted with a space before it.
     */
    override fun toString(): String {
        return "NetworkQualityEvent(address=' ${address}" +"'" +
                ",connectType=$connectType," +
                "networkQualityStartTime=$networkQualityStartTime,targetCategory=$targetCategory,currentCategory=$currentCategory," +
                "networkQualityResultType=$networkQualityResultType,networkQualityResultCode=$networkQualityResultCode," +
                "networkQualityCost=$networkQualityCost," +
                "networkQualityLossPacketsPercent=$networkQualityLossPacketsPercent,"+
                "networkQualityRoundTripTime=$networkQualityRoundTripTime)"
    }
}
