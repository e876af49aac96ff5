/*
 * Android Property adapter that lets an ObjectAnimator read and write an AbsParameter's value by
 * routing through value and updateValue.
 */
package com.oplus.vfxsdk.common.parameter

import android.util.Property

abstract class AbsParameterProperty<T : AbsParameter<V>, V>(type:Class<V>) : Property<T, V>(type, "Parameter") {

    override fun get(parameter: T): V {
        return parameter.value
    }

    override fun set(parameter: T, value: V) {
        // Skips unchanged values. For arrays, != compares references, so each new evaluator array
        // still triggers updateValue.
        if (parameter.value != value) {
            parameter.updateValue(value)
        }
    }
}
