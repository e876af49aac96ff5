/*
 * Sets up traffic speed sampling and speed limits by wrapping a SpeedManager and a SpeedDetector
 * built from it. Listener registration and removal both lock on the detector, so at most one
 * listener and one fixed-rate sampling task exist at a time. The limit setters first check their
 * input and throw IllegalArgumentException on bad values. They then write a rate fraction or an
 * absolute limit into the manager, and the percentage setters also seed the detector's smoothed
 * speed.
 */
package com.heytap.okhttp.extension.speed

import com.heytap.common.iinterface.SpeedListener
import speed.SpeedDetector
import speed.SpeedManager

import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

class SpeedDispatcher constructor(
    internal val speedManager: SpeedManager
) {
    val speedDetector = SpeedDetector(speedManager)
    /**
     * Only stored and returned by the two enableSpeedLimit overloads; no other method in this
     * class reads it.
     */
    private var enableSpeedLimit = false

    fun enableSpeedLimit(enableSpeedLimit: Boolean) {
        this.enableSpeedLimit = enableSpeedLimit
    }

    fun enableSpeedLimit(): Boolean {
        return enableSpeedLimit
    }

    fun registerSpeedListener(
        listener: SpeedListener,
        sampleRatio: Int,
        durationUnit: TimeUnit
    ): Boolean {
        require(sampleRatio > 0) { "sample ratio must larger than 0" }

        val unit = TimeUnit.MILLISECONDS
        // Converts the period to milliseconds, e.g. 2 with TimeUnit.SECONDS gives 2000, which is
        // then both the initial delay and the sampling period.
        val sampleDuration = unit.convert(sampleRatio.toLong(), durationUnit)

        synchronized(speedDetector) {
            // Only one listener at a time, and only while the sampling executor is alive
            if (speedDetector.speedListener == null && !speedDetector.scheduler.isShutdown) {
                try {
                    speedDetector.speedListener = listener
                    speedDetector.sampleDuration = sampleDuration
                    speedDetector.samplerFuture = speedDetector.scheduler
                        .scheduleAtFixedRate(speedDetector.sampler, sampleDuration, sampleDuration, unit)
                    return true
                } catch (e: RejectedExecutionException) {
                    // If the executor refuses the task, clearing the listener lets a later
                    // registration try again instead of staying blocked.
                    speedDetector.speedListener = null
                }
            }
            return false
        }
    }

    fun unregisterSpeedListener() {
        synchronized(speedDetector) {
            // cancel(false) lets a sample that is already running finish, and clearing the
            // listener reopens registration.
            speedDetector.samplerFuture?.cancel(false)
            speedDetector.speedListener = null
        }
    }

    fun setUpSpeedLimit(c: Double, speed: Long) {
        // Accepts 0 < c <= 1, e.g. 0.5 passes while 0 or 1.2 throw; the absolute limit paired with
        // the rate is reset to 0.
        require(!(c > 1 || c <= 0)) { "Percentage must be between 0~1" }

        speedManager.downloadRate = c
        speedManager.downloadLimit = 0
        speedDetector.uploadSmoothedSpeed = speed
    }

    fun setDownSpeedLimit(d: Double, speed: Long) {
        require(!(d > 1 || d <= 0)) { "Percentage must be between 0~1" }
        speedManager.uploadRate = d
        speedManager.uploadLimit = 0
        speedDetector.downloadSmoothedSpeed = speed
    }

    fun setDownSpeedLimit(percentage: Double) {
        require(!(percentage > 1 || percentage <= 0)) { "Percentage must be between 0~1" }
        speedManager.uploadRate = percentage
        speedManager.uploadLimit = 0
        // Seeds the smoothed value with the detector's current measured speed instead of a value
        // from the caller.
        speedDetector.downloadSmoothedSpeed = speedDetector.downloadSpeed
    }

    fun setDownSpeedLowerBound(lowerBound: Long) {
        require(lowerBound > 0) { "speed must be lager than 0" }
        speedManager.minUploadRate = lowerBound
    }

    fun setDownSpeedUpperBound(upperBound: Long) {
        // Zero is accepted here; setting an absolute limit resets the paired rate to 1.0, the
        // reverse of what the percentage setters do.
        require(upperBound >= 0) { "speed must be lager than 0" }
        speedManager.uploadLimit = upperBound
        speedManager.uploadRate = 1.0
    }

    fun setUpSpeedLimit(percentage: Double) {
        require(!(percentage > 1 || percentage <= 0)) { "Percentage must be between 0~1" }
        speedManager.downloadRate = percentage
        speedManager.downloadLimit = 0
        speedDetector.uploadSmoothedSpeed = speedDetector.uploadSpeed
    }

    fun setUpSpeedLowerBound(lowerBound: Long) {
        require(lowerBound > 0) { "speed must be lager than 0" }
        speedManager.minDownloadRate = lowerBound
    }

    fun setUpSpeedUpperBound(upperBound: Long) {
        require(upperBound >= 0) { "speed must be lager than 0" }
        speedManager.downloadLimit = upperBound
        speedManager.downloadRate = 1.0
    }
}
