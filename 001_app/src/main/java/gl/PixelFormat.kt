/*
 * Describes a GL pixel layout as internal format, format, component type and bits per pixel, with
 * RGBA unsigned-byte 32-bit as the defaults and DEFAULT; instances compare by value.
 */
package gl

import android.opengl.GLES20

class PixelFormat(val internalFormat: Int = GLES20.GL_RGBA,val format: Int = GLES20.GL_RGBA,val type: Int = GLES20.GL_UNSIGNED_BYTE,val bitsPerPixel: Int = 32) {
    companion object {
        val DEFAULT = PixelFormat()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is PixelFormat)  return false
        // Equality covers all four fields, so two instances built with the same arguments are
        // interchangeable as map keys.
        return  internalFormat == other.internalFormat && format == other.format && type == other.type && bitsPerPixel == other.bitsPerPixel
    }

    override fun hashCode(): Int {
        var result = internalFormat
        result = 31 * result + format
        result = 31 * result + type
        result = 31 * result + bitsPerPixel
        return result
    }

}
