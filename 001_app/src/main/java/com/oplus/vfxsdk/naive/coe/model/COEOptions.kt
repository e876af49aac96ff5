/*
 * Engine options: caps, render thread name and VRS level, defaulting to zero or null.
 */
package com.oplus.vfxsdk.naive.coe.model

data class COEOptions(
    var caps: Int = 0,

    var renderThreadName: String? = null,

    var vrsLevel: Int = 0,
)
