// Stand-in for the visual-effects engine SDK's animator properties of its parameters (outside code
// that no registry serves): read a parameter's value and set it through updateValue, skipping equal
// values like AbsParameterProperty.
package com.oplus.vfxsdk.common.parameter

import android.util.Property

internal class ParameterFloatProperty :
    Property<ParameterFloat, Float>(Float::class.javaObjectType, "Parameter") {

    override fun get(parameter: ParameterFloat): Float = (parameter.value as Number).toFloat()

    override fun set(parameter: ParameterFloat, value: Float) {
        if (parameter.value != value) {
            parameter.updateValue(value)
        }
    }
}

internal class ParameterIntProperty :
    Property<ParameterInt, Int>(Int::class.javaObjectType, "Parameter") {

    override fun get(parameter: ParameterInt): Int = (parameter.value as Number).toInt()

    override fun set(parameter: ParameterInt, value: Int) {
        if (parameter.value != value) {
            parameter.updateValue(value)
        }
    }
}

internal class ParameterFloatArrayProperty :
    AbsParameterProperty<ParameterFloatArray, FloatArray>(FloatArray::class.java)
