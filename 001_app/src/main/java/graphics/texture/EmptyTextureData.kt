/*
 * Describes a texture whose storage is allocated without pixel data: consume calls glTexImage2D
 * with null data on the bound GL_TEXTURE_2D, which leaves the image contents undefined. prepare
 * only marks the instance prepared and throws on a second call, and with no buffer, dispose has
 * nothing to free.
 */
package graphics.texture

import android.graphics.Bitmap
import android.opengl.GLES20
import gl.PixelFormat

class EmptyTextureData(
    private val width: Int,
    private val height: Int,
    pixelFormat: PixelFormat
) : TextureData {
    private val internalFormat: Int
    private val format: Int
    private val type: Int
    private var prepared = false

    override fun consume() {
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            internalFormat,
            width,
            height,
            0,
            format,
            type,
            null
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
    }

    override fun getType(): TextureData.TextureType {
        return TextureData.TextureType.CUSTOM
    }

    override fun isPrepared(): Boolean {
        return prepared
    }

    override fun prepare() {
        if (prepared) throw RuntimeException("Already prepared")
        prepared = true
    }

    /**
     * Copies the three values out of the PixelFormat once, so consume needs no reference to it.
     */
    init {
        internalFormat = pixelFormat.internalFormat
        format = pixelFormat.format
        type = pixelFormat.type
    }
}
