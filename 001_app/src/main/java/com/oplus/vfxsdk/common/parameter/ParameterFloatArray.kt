/*
 * Float array parameter animated element-wise through FloatArrayEvaluator.
 */
package com.oplus.vfxsdk.common.parameter

import android.animation.ObjectAnimator

internal class ParameterFloatArray(param: Param<FloatArray>, update: IUpdate) : AbsParameter<FloatArray>(param, update) {

    @Throws(CloneNotSupportedException::class)
    override fun copyValue(): FloatArray {
        // Cloning keeps callers from mutating the stored array through the returned copy.
        return value.clone()
    }

    override fun createAnimator(endValue: FloatArray): ObjectAnimator {

        val evaluator =FloatArrayEvaluator()
        // Starts from the current array reference. The evaluator allocates a fresh array per
        // frame, so the start array is not overwritten.
        return ObjectAnimator.ofObject(
            this,
            ParameterFloatArrayProperty(),
            evaluator,
            this.value,
            endValue
        )
    }

}
