package app.contract

/**
 * A data class for device bound info
 *
 * @param deviceName device name
 * @param oafDeviceId device OAF device id
 * @param taldalorRegisterId TALDALOR register id
 */
data class BoundDeviceInfo(
    val deviceName: String = "",
    val oafDeviceId: String = "",
    val taldalorRegisterId: String = ""
)
