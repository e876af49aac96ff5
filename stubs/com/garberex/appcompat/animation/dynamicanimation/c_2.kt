// Stand-in for the UI kit's spring force (no registry serves it), under the short name its callers
// use. a(bounce) and b(response) set the spring the way the kit describes one: the damping ratio
// is 1 - bounce, the natural frequency 2*pi/response seconds. Callers may also set the fields
// directly: a the natural frequency, b the damping ratio, c whether the derived values are current.
package com.garberex.appcompat.animation.dynamicanimation

class c_2 {
    @JvmField
    var a: Double = Math.sqrt(1500.0)

    @JvmField
    var b: Float = 0.5f

    @JvmField
    var c: Boolean = false

    /** Sets the bounce (0 for none, towards 1 for a springy end). */
    fun a(bounce: Float): c_2 {
        b = 1f - bounce.coerceIn(0f, 1f)
        c = false
        return this
    }

    /** Sets the response, the time in seconds of one undamped period. */
    fun b(response: Float): c_2 {
        if (response > 0f) a = 2 * Math.PI / response
        c = false
        return this
    }

    val stiffness: Float get() = (a * a).toFloat()
}
