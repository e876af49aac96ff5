package app.connection4

/**
 * Parameters used to decide on a direct connection.
 */
data class DirectDecisionOptions(
    val macAddress: String? = "",
    val advFreq: String? = "",
    val remoteIp: String? = "",
    val ssid: String? = "",
    val tag: String? = "",
    val deviceId: String? = "",
    val kscAlias: String? = "",
    val deviceKsc : String? = "",
    val name : String?  ="",
    val password : String? = ""
)
