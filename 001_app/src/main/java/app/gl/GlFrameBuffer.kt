package app.gl

import android.opengl.GLES20
import app.lifecycle.Disposable
import app.texture.GlTexture
import effects.engine.EffectsLogger
import gl.PixelFormat
import graphics.texture.EmptyTextureData

/**
 * An offscreen framebuffer of width x height whose colour attachment is one empty texture; the
 * blur passes draw into it and read its texture (attachments) in the next pass. A GL context must
 * be current on this thread.
 */
class GlFrameBuffer(
    val width: Int,
    val height: Int,
    pixelFormat: PixelFormat = PixelFormat.DEFAULT
) : Disposable {

    val framebufferId: Int
    val attachments: List<GlTexture>

    init {
        val ids = IntArray(1)
        GLES20.glGenFramebuffers(1, ids, 0)
        framebufferId = ids[0]
        val texture = GlTexture(EmptyTextureData(width, height, pixelFormat))
        attachments = listOf(texture)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.textureId, 0
        )
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            EffectsLogger.logErrorWithTag("GLTool", "framebuffer ${width}x$height incomplete: $status")
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Draws go to this framebuffer from now on, over its whole size.
     */
    fun bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId)
        GLES20.glViewport(0, 0, width, height)
    }

    override fun dispose() {
        GLES20.glDeleteFramebuffers(1, intArrayOf(framebufferId), 0)
        attachments.forEach { it.dispose() }
    }
}
