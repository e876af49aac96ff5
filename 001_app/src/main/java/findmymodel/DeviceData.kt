package findmymodel

/** A device as a find-my client describes it. */
data class DeviceData(
    val deviceId: String?,
    val model: String?,
    val deviceType: Int,
)
