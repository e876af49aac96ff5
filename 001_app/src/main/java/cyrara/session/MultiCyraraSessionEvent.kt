/*
 * Mutable record of one session's timestamps, voice source and strengths, durations, the number of
 * coordinating devices, the local device state and the local result. Each field has a default of
 * zero, false, a fresh DevState or an empty ResultInfo, so the record can be built empty and then
 * filled in field by field.
 */
package cyrara.session

internal data class MultiCyraraSessionEvent(
    var startTimeStamp: Long = 0L,
    var updateTimeStamp: Long = 0L,
    var endTimeStamp: Long = 0L,
    var voiceSource: Int = 0,
    var primaryVoiceStrength: Long = 0L,
    var secondaryVoiceStrength: Long = 0L,
    var primaryWakeupDuration: Long = 0L,
    var secondaryWakeupDuration: Long = 0L,
    var sessionDuration: Long = 0L,
    var coordinateDeviceNum: Int = 0,
    var isLocalDevWakeup: Boolean = false,
    var sessionDevState: DevState = DevState(),
    var localReason: ResultInfo = ResultInfo(0, arrayListOf())
) {
    /**
     * Lists every constructor property in declaration order; the nested DevState and ResultInfo
     * print through their own data-class toString.
     */
    override fun toString(): String {
        return "MultiCyraraSessionEvent(startTimeStamp=$startTimeStamp,updateTimeStamp=$updateTimeStamp" +
                ", endTimeStamp=$endTimeStamp, voiceSource=$voiceSource" +
                ", primaryVoiceStrength=$primaryVoiceStrength, secondaryVoiceStrength=$secondaryVoiceStrength" +
                ", primaryWakeupDuration=$primaryWakeupDuration, secondaryWakeupDuration=$secondaryWakeupDuration" +
                ", sessionDuration=$sessionDuration, coordinateDeviceNum=$coordinateDeviceNum" +
                ", isLocalDevWakeup=$isLocalDevWakeup, sessionDevState=$sessionDevState, localReason=$localReason)"
    }
}
