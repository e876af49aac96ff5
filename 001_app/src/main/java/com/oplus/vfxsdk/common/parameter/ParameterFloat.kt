/*
 * Float parameter stored as Any; it animates from the current numeric value to a target.
 */
package com.oplus.vfxsdk.common.parameter

import android.animation.ObjectAnimator

internal class ParameterFloat(param: Param<Any>, update: IUpdate) : AbsParameter<Any>(param, update) {

    override fun copyValue(): Float {
        return value as Float
    }

    override fun createAnimator(value: Any): ObjectAnimator {
        // Any Number target is accepted, for example Int 3 becomes 3.0f.
        return createAnimator((value as Number).toFloat())
    }

    /**
     * copyValue casts value to Float, so the stored value must be a Float, while animation start
     * only needs a Number.
     */
    fun createAnimator(value: Float): ObjectAnimator {

        return ObjectAnimator.ofFloat(
            this,
            ParameterFloatProperty(),
            (this.value as Number).toFloat(),
            value
        )
    }

}
