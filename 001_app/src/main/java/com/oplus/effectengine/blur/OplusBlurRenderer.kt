package com.oplus.effectengine.blur

import com.oplus.effectengine.EffectRenderer
import com.oplus.effectengine.annotation.Implementation

/**
 * The implementation is named by a string, so renaming OplusBlurRendererImp requires updating it
 * here too.
 */
@Implementation(impClass = "com.oplus.effectengine.blur.OplusBlurRendererImp")
interface OplusBlurRenderer : EffectRenderer {

    /**
     * 设置模糊参数
     * @param radius 模糊的半径，<=0 表示原图
     * @param brightness 亮度，默认为 1.0f
     *  @param ditherMin dither范围的最小值，默认为0.0f
     *  @param ditherMax dither范围的最大值，默认为0.0f
     */
    fun setParam(radius: Float, brightness: Float = 1.0f, ditherMin: Float = 0.0f, ditherMax: Float = 0.0f)

}
