/*
 * Mutable holder tying a Surface, its SurfaceTexture and Texture to the listeners and flags used
 * with them. Each field starts null, false or empty.
 */
package com.oplus.vfxsdk.naive.coe.model

import android.graphics.DrawFilter
import android.graphics.SurfaceTexture
import android.view.Surface
import com.oplus.vfxsdk.naive.coe.api.IDrawCanvas
import com.oplus.vfxsdk.naive.coe.api.ISurfaceTextureFrame
import com.oplus.vfxsdk.naive.coe.engine.Texture

class COESurfaceTextureInfo {
    var surface: Surface? = null
    var canvasFilter: DrawFilter? = null
    var surfaceTexture: SurfaceTexture? = null
    var texture: Texture? = null
    /**
     * Sixteen floats, the 4x4 size SurfaceTexture.getTransformMatrix fills. The values are zero
     * until written.
     */
    var stMatrix: FloatArray = FloatArray(16)
    var onFrameAvailableListener: SurfaceTexture.OnFrameAvailableListener? = null
    var surfaceTextureFrameListener: ISurfaceTextureFrame? = null
    var isSurfaceCanvas = false
    var drawCanvasListener: IDrawCanvas? = null
    var textureName: String = ""
}
