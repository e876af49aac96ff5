package findmymodel

/** The service's own form of a client's DeviceData. */
data class DeviceDataInfo(
    val deviceId: String?,
    val model: String?,
    val deviceType: Int,
)
