/*
 * Supplies a single-level texture from a zero-filled direct buffer viewed as floats: prepare
 * allocates it once, consume uploads it as level 0 of the bound GL_TEXTURE_2D with base and max
 * level 0, and dispose drops the reference. prepare must run before consume, and prepared stays
 * true after dispose, so the instance cannot be prepared again.
 */
package graphics.texture

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLES30
import gl.PixelFormat
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class FloatBufferTextureData(
    private val format: PixelFormat,
    private val width: Int,
    private val height: Int
) : TextureData {
    private var buffer: FloatBuffer? = null
    private var prepared = false

    override fun consume() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES30.GL_TEXTURE_BASE_LEVEL, 0)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAX_LEVEL, 0)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            format.internalFormat,
            width,
            height,
            0,
            format.format,
            format.type,
            buffer
        )
    }

    override fun useMipMaps(): Boolean {
        return false
    }

    override fun isManaged(): Boolean {
        throw RuntimeException("This TextureData implementation does not return a Bitmap")
    }

    override fun getBitmap(): Bitmap {
        throw RuntimeException("This TextureData implementation does not return a Bitmap")
    }

    override fun dispose() {
        clearBuffer()
    }

    override fun getType(): TextureData.TextureType {
        return TextureData.TextureType.CUSTOM
    }

    override fun isPrepared(): Boolean {
        return prepared
    }

    override fun prepare() {
        if (prepared) throw RuntimeException("Already prepared")
        // The size is in bytes: 64x64 at 128 bits per pixel is 64*64*128/8 = 65536 bytes, which
        // gives a view of 16384 floats.
        val byteBuffer = ByteBuffer.allocateDirect(width * height * format.bitsPerPixel / 8)
        // Must come before asFloatBuffer, because the view keeps the byte order its buffer had
        // when the view was created.
        byteBuffer.order(ByteOrder.nativeOrder())
        buffer = byteBuffer.asFloatBuffer()
        prepared = true
    }


    private fun clearBuffer() {
        buffer?.clear()
        buffer = null
    }

}
