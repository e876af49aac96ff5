/*
 * Wraps an already loaded Bitmap for texture upload: it reports itself prepared and of type
 * BITMAP, so callers upload the bitmap through getBitmap, while consume and prepare throw.
 */
package graphics.texture

import android.graphics.Bitmap

class BitmapTextureData(private val bitmap: Bitmap) : TextureData {
    override fun consume() {
        throw RuntimeException("This TextureData implementation does not upload data itself")
    }

    override fun useMipMaps(): Boolean {
        return false
    }

    override fun isManaged(): Boolean {
        return false
    }

    override fun getBitmap(): Bitmap {
        return bitmap
    }

    /**
     * Does not recycle the bitmap.
     */
    override fun dispose() {
    }

    override fun getType(): TextureData.TextureType {
        return TextureData.TextureType.BITMAP
    }

    override fun isPrepared(): Boolean {
        return true
    }

    override fun prepare() {
        throw RuntimeException("prepare() must not be called on a BitmapTextureData instance as it is already prepared.")
    }
}
