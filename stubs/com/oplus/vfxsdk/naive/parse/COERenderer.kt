// Stand-in for the visual-effects engine SDK's com.oplus.vfxsdk.naive.parse.COERenderer (the engine is
// outside code that no registry serves). It draws nothing; it keeps the parameters and the enabled
// flag that the program sets, so that what is read back is what was set.
package com.oplus.vfxsdk.naive.parse

import java.util.concurrent.ConcurrentHashMap

class COERenderer {
    var isEnable: Boolean = true
    private val parameters = ConcurrentHashMap<String, Array<out Any?>>()

    fun setParameter(index: Int, name: String, value: Array<out Any?>) {
        parameters["$index/$name"] = value
    }

    /** The name of the effect last applied, or null before any. */
    var appliedEffect: String? = null
        private set

    /** The first value set under [index] and [name] as a float, or 0 when none was set. */
    fun getFloatParameter(index: Int, name: String): Float =
        (parameters["$index/$name"]?.firstOrNull() as? Number)?.toFloat() ?: 0f

    companion object {
        /** Applies the effect named [effect] to [renderer]. */
        @JvmStatic
        fun apply(renderer: COERenderer, effect: String) {
            renderer.appliedEffect = effect
        }
    }
}
