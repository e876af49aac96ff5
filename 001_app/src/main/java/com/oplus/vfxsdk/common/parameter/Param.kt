/*
 * Describes one parameter: name, default value, interpolator, duration, delay and interpolation
 * type.
 */
package com.oplus.vfxsdk.common.parameter

import android.animation.TimeInterpolator

data class Param<T>(
    var name: String,
    var defaultValue: T,
    var interpolator: TimeInterpolator,
    val duration: Long = 0,
    val delay: Long = 0,
    val ipol: String = "bezier",
)
