/*
 * Integer parameter stored as Any; it animates from the current value to a target.
 */
package com.oplus.vfxsdk.common.parameter

import android.animation.ObjectAnimator

internal class ParameterInt(param: Param<Any>, update: IUpdate) :
    AbsParameter<Any>(param, update) {

    override fun copyValue(): Int {
        return value as Int
    }

    override fun createAnimator(value: Any): ObjectAnimator {
        // The target is converted with toInt, which truncates, so 2.7 becomes 2.
        return createAnimator((value as Number).toInt())
    }

    /**
     * The start value also goes through toInt, while copyValue requires the stored value to be an
     * Int.
     */
    fun createAnimator(value: Int): ObjectAnimator {
        return ObjectAnimator.ofInt(this,
            ParameterIntProperty(),
            (this.value as Number).toInt(),
            value
        )
    }
}
