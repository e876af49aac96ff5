// Stand-in for the effect engine's renderer interface (a GPU effect library, which no registry
// serves): what each effect renderer does on the engine's GL thread.
package com.oplus.effectengine

import android.graphics.Color
import app.texture.GlTexture

interface EffectRenderer {
    fun isPrepared(): Boolean
    fun onSizeChange(width: Int, height: Int)
    fun prepare(index: Int): Boolean
    fun release()
    fun render(revertY: Boolean)
    fun setBlendMode(blendMode: Int, blendColor1: Color, blendColor2: Color)
    fun setRenderTarget(originTexture: GlTexture)
}
