package graphics.texture

import android.graphics.Bitmap

/**
 * The pixels of a texture: a bitmap that the texture uploads, or custom data that uploads itself
 * through consume() once prepare() has run.
 */
interface TextureData {
    enum class TextureType { BITMAP, CUSTOM }

    fun getType(): TextureType

    fun isPrepared(): Boolean

    fun prepare()

    /** Uploads custom data into the bound GL texture. */
    fun consume()

    fun useMipMaps(): Boolean

    /** Whether the texture recycles the bitmap after uploading it. */
    fun isManaged(): Boolean

    fun getBitmap(): Bitmap?

    fun dispose()
}
