/*
 * Serves as a process-wide entry point that checks caller input and forwards it to one shared
 * SpeedManager and SpeedDetector. The detector is built around that same manager inside a lazily
 * loaded holder. Limit setters come in pairs per direction: the percentage setter clears the
 * absolute speed, and the upper-bound setter resets the percentage to 1.0.
 */
package com.heytap.okhttp.extension.speed

import com.heytap.common.iinterface.SpeedListener
import java.util.concurrent.TimeUnit

class SpeedDispatcher private constructor(
    internal val speedManager: SpeedManager,
    internal val speedDetector: SpeedDetector
) {

    companion object {

        @JvmStatic
        fun getInstance() = SingletonHolder.instance
    }

    /**
     * The JVM initializes this holder on the first getInstance call, and the detector is handed
     * the very manager the dispatcher keeps.
     */
    private object SingletonHolder {
        val speedManager = SpeedManager()
        val speedDetector = SpeedDetector(speedManager = speedManager)
        val instance = SpeedDispatcher(speedManager, speedDetector)
    }

    fun setStatConfig(config: SpeedStatConfig?) {
        speedDetector.setStatConfig(config)
    }

    fun registerSpeedListener(
        listener: SpeedListener,
        sampleRatio: Int,
        timeUnit: TimeUnit
    ): Boolean {
        require(sampleRatio > 0) { "sample ratio must larger than 0" }
        // For example, a sampleRatio of 2 with SECONDS becomes 2000 ms.
        val sampleRatioInMills = TimeUnit.MILLISECONDS.convert(sampleRatio.toLong(), timeUnit)
        return speedDetector.registerSpeedListener(listener, sampleRatioInMills)
    }

    fun unregisterSpeedListener() {
        speedDetector.unregisterSpeedListener()
    }

    fun setDownSpeedLimit(percent: Double) {
        // Accepts the range (0, 1]: 0.5 and 1.0 pass, while 0 and 1.5 throw
        // IllegalArgumentException.
        require(!(percent <= 0) && !(percent > 1)) { "Percentage must be between 0~1" }
        speedManager.setDownLimit(percent)
        speedManager.setDownSpeed(0)
    }

    fun setDownSpeedUpperBound(speed: Long) {
        require(speed > 0) { "speed must be lager than 0" }
        speedManager.setDownSpeed(speed)
        speedManager.setDownLimit(1.0)
    }

    fun setDownSpeedLowerBound(speed: Long){
        require(speed > 0) { "speed must be lager than 0" }
        // Stores only the lower bound and leaves the percentage and upper bound as they were.
        speedManager.setMinDownSpeed(speed)
    }
    fun setUpSpeedLimit(percent: Double) {
        require(!(percent <= 0) && !(percent > 1)) { "Percentage must be between 0~1" }
        speedManager.setUpLimit(percent)
        speedManager.setUpSpeed(0)
    }

    fun setUpSpeedUpperBound(speed: Long) {
        require(speed > 0) { "speed must be lager than 0" }
        speedManager.setUpSpeed(speed)
        speedManager.setUpLimit(1.0)
    }

    fun setUpSpeedLowerBound(speed: Long){
        require(speed > 0) { "speed must be lager than 0" }
        speedManager.setMinUpSpeed(speed)
    }

    fun getDetectSpeed(): DetectSpeed {
       return  speedDetector.getDetectSpeed()
    }
}
