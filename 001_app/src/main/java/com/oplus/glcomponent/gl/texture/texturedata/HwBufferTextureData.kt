/*
 * Wraps a HardwareBuffer as custom texture data whose upload and release run in native code.
 * consume loads the buffer into a texture natively and throws with the EGL error text on failure;
 * there is no Java-side preparation, bitmap, mipmap or flip.
 */
package com.oplus.glcomponent.gl.texture.texturedata

import android.graphics.Bitmap
import android.hardware.HardwareBuffer
import effects.engine.EffectsLogger
import graphics.texture.TextureData

class HwBufferTextureData(@JvmField val hwBuffer: HardwareBuffer) : TextureData {

    override fun getType(): TextureData.TextureType = TextureData.TextureType.CUSTOM

    override fun prepare() {

    }

    override fun isPrepared(): Boolean {
        return true
    }

    override fun consume() {
        val result = nativeTexImage2D(hwBuffer)
        if (!result) {
            throw RuntimeException("${EffectsLogger.getEglErrorString()}tex image data error: ")
        }
    }

    fun isFlipY(): Boolean {
        return false
    }

    fun isPremultiplied(): Boolean {
        return false
    }

    fun toBitmap(): Bitmap? {
        return null
    }

    override fun getBitmap(): Bitmap? = toBitmap()

    override fun useMipMaps(): Boolean = false

    override fun isManaged(): Boolean = false

    override fun dispose() {
        // The isClosed check keeps a second dispose from closing the buffer again, while the
        // native cleanup still runs on every call.
        if (!hwBuffer.isClosed) {
            hwBuffer.close()
        }
        nativeDispose()
    }

    private external fun nativeTexImage2D(hwBuffer: HardwareBuffer?): Boolean
    private external fun nativeDispose()
}
