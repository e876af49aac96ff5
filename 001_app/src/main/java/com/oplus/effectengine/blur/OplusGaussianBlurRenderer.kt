/*
 * Declares a Gaussian blur renderer with two setParam overloads taking an integer radius, scale
 * factors and a reverse flag, the longer one adding sigma, summed weight and offset.
 */
package com.oplus.effectengine.blur

import com.oplus.effectengine.EffectRenderer
import com.oplus.effectengine.annotation.Implementation

@Implementation(impClass = "com.oplus.effectengine.blur.OplusGaussianBlurRendererImpl")
interface OplusGaussianBlurRenderer : EffectRenderer {

    /**
     * 设置模糊参数
     */
    fun setParam(radius: Int, scaleX: Int = 1, scaleY: Int = 1, reverse: Boolean = false)

    /**
     * 设置模糊参数
     */
    fun setParam(
        radius: Int,
        scaleX: Int = 1,
        scaleY: Int = 1,
        reverse: Boolean = false,
        sigma: Float = 1.0f,
        sumWeight: Float = 0.0f,
        offset: Float = 0.0f
    )
}
