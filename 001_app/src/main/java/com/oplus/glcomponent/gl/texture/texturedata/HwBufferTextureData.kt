package com.oplus.glcomponent.gl.texture.texturedata

import android.graphics.Bitmap
import android.hardware.HardwareBuffer
import effects.engine.EffectsLogger
import graphics.texture.TextureData

class HwBufferTextureData(@JvmField val hwBuffer: HardwareBuffer) : TextureData {

    override val type: TextureData.TextureType
        get() = TextureData.TextureType.CUSTOM

    override fun prepare() {

    }

    /**
     * prepare() has nothing to load; the data comes from the hardware buffer.
     */
    override fun isPrepared(): Boolean {
        return true
    }

    override fun bindTexImage() {
        val result = nativeTexImage2D(hwBuffer)
        if (!result) {
            // A failed native upload is fatal, and the EGL error text leads the message.
            throw RuntimeException("${EffectsLogger.getEglErrorString()}tex image data error: ")
        }
    }

    override fun isFlipY(): Boolean {
        return false
    }

    override fun isPremultiplied(): Boolean {
        return false
    }

    override fun toBitmap(): Bitmap? {
        return null
    }

    override fun dispose() {
        // Checking isClosed avoids closing twice on repeated dispose; nativeDispose() still runs
        // every time.
        if (!hwBuffer.isClosed) {
            hwBuffer.close()
        }
        nativeDispose()
    }

    private external fun nativeTexImage2D(hwBuffer: HardwareBuffer?): Boolean
    private external fun nativeDispose()
}
