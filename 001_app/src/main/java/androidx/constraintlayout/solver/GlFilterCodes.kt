package androidx.constraintlayout.solver

import android.opengl.GLES20

/**
 * The texture filter codes that textures keep (BaseTexture.minFilter/magFilter; 0 means "not set"
 * and is never mapped), turned into the GL enum that glTexParameteri takes.
 */
object GlFilterCodes {
    @JvmStatic
    fun toGlEnum(code: Int): Int = when (code) {
        1 -> GLES20.GL_LINEAR
        2 -> GLES20.GL_NEAREST
        3 -> GLES20.GL_LINEAR_MIPMAP_LINEAR
        4 -> GLES20.GL_LINEAR_MIPMAP_NEAREST
        5 -> GLES20.GL_NEAREST_MIPMAP_LINEAR
        6 -> GLES20.GL_NEAREST_MIPMAP_NEAREST
        else -> throw IllegalArgumentException("unknown texture filter code: $code")
    }
}

/**
 * The texture wrap codes that textures keep (BaseTexture.wrapS/wrapT; 0 means "not set"), turned
 * into the GL enum that glTexParameteri takes.
 */
object GlWrapCodes {
    @JvmStatic
    fun toGlEnum(code: Int): Int = when (code) {
        1 -> GLES20.GL_REPEAT
        2 -> GLES20.GL_CLAMP_TO_EDGE
        3 -> GLES20.GL_MIRRORED_REPEAT
        else -> throw IllegalArgumentException("unknown texture wrap code: $code")
    }
}
