/*
 * Interpolates float arrays element by element for ObjectAnimator.ofObject.
 */
package com.oplus.vfxsdk.common.parameter

import android.animation.TypeEvaluator

internal class FloatArrayEvaluator : TypeEvaluator<FloatArray> {
    override fun evaluate(fraction: Float, startValue: FloatArray, endValue: FloatArray): FloatArray {
        val array = FloatArray(startValue.size)
        for (i in startValue.indices){
            // Example: start [0, 10], end [4, 20], fraction 0.25 gives [1, 12.5]; the length
            // follows startValue, so endValue must be at least as long.
            array[i] = startValue[i] + fraction * (endValue[i] - startValue[i])
        }
        return array
    }

}
