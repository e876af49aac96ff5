/*
 * Creates a GL 2D texture from TextureData and uploads it. The companion generates the texture
 * name before the superclass constructor runs. The constructor then prepares the data, binds the
 * texture, and uploads either through the data's consume or through a Bitmap with optional
 * mipmaps. Finally it applies the nonzero filter and wrap codes and unbinds. dispose releases the
 * data and deletes the GL name, zeroing textureId so a repeated call skips the GL deletion.
 */
package app.texture

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import androidx.constraintlayout.solver.GlFilterCodes
import androidx.constraintlayout.solver.GlWrapCodes
import effects.engine.EffectsLogger
import effects.engine.IntArrayPool
import graphics.texture.TextureData

class GlTexture : BaseTexture {
    val data: TextureData

    /**
     * createTexture runs as the super argument, so the name exists before BaseTexture's
     * constructor stores it. A failed glGenTextures passes 0 here, which is only logged.
     */
    constructor(data: TextureData) : super(createTexture()) {
        this.data = data
        if (!data.isPrepared()) {
            data.prepare()
        }
        // Binding must come before the upload and glTexParameteri calls, which act on whatever
        // texture is bound to GL_TEXTURE_2D.
        bind()
        if (!data.isPrepared()) {
            data.prepare()
        }
        // CUSTOM data uploads itself through consume; every other type goes through a Bitmap.
        if (data.getType() === TextureData.TextureType.CUSTOM) {
            data.consume()
        } else {
            val bitmap: Bitmap? = data.getBitmap()
            // When isManaged is true, the bitmap is recycled right after texImage2D copies it into
            // GL, so it cannot be reused afterwards.
            val recycled: Boolean = data.isManaged()
            // An unpack alignment of 1 lets rows of any byte width upload without row padding.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            if (data.useMipMaps()) {
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
            }
            if (recycled && bitmap != null) {
                bitmap.recycle()
            }
        }
        // A code of 0 leaves that parameter at GL's default, and nonzero codes are mapped to GL
        // enums. With BaseTexture's starting values (filters 1, wraps 2), all four parameters are
        // set.
        val minFilter: Int = this.minFilter
        val magFilter: Int = this.magFilter
        if (minFilter != 0) {
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GlFilterCodes.toGlEnum(minFilter)
            )
            this.minFilter = minFilter
        }
        if (magFilter != 0) {
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GlFilterCodes.toGlEnum(magFilter)
            )
            this.magFilter = magFilter
        }
        val wrapS: Int = this.wrapS
        val wrapT: Int = this.wrapT
        if (wrapS != 0) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GlWrapCodes.toGlEnum(wrapS))
            this.wrapS = wrapS
        }
        if (wrapT != 0) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GlWrapCodes.toGlEnum(wrapT))
            this.wrapT = wrapT
        }
        // Unbinding on return keeps later texture calls from changing this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    override fun dispose() {
        data.dispose()
        // A textureId of 0 marks a texture that was already deleted or never generated, so
        // glDeleteTextures is skipped.
        if (textureId != 0) {
            // A pooled zeroed array carries the name to glDeleteTextures and is returned to the
            // pool right after.
            val textureArray: IntArray = IntArrayPool.acquireZeroedIntArray()
            textureArray[0] = textureId
            GLES20.glDeleteTextures(1, textureArray, 0)
            IntArrayPool.releaseIntArray(textureArray)
            textureId = 0
        }
    }

    override fun toString(): String {
        return super.toString()
    }

    companion object {
        private fun createTexture(): Int {
            val textureArray: IntArray = IntArrayPool.acquireZeroedIntArray()
            // glGenTextures writes the new name into slot 0. A 0 there means generation failed; it
            // is logged and still returned.
            GLES20.glGenTextures(1, textureArray, 0)
            if (textureArray[0] == 0) {
                EffectsLogger.logErrorWithTag("GLTool", "Generate Texture failed!")
            }

            val texture: Int = textureArray[0]
            IntArrayPool.releaseIntArray(textureArray)
            return texture
        }
    }
}
