/*
 * Blurs a GL texture with a dual-filter blur and draws either the result or the untouched texture
 * through a display shader that also gets brightness, dither and blend-colour uniforms.
 * onSizeChange builds a chain of framebuffers, each half the size of the last. prepare compiles
 * the three programs and the shared quad, and setRenderTarget supplies the source texture. render
 * down-samples through the chain, up-samples back to level 0 and finishes with the display pass,
 * using whatever setParam and setBlendMode last stored.
 */
package com.oplus.effectengine.blur

import android.graphics.Color
import android.opengl.GLES20
import app.gl.GlFrameBuffer
import effects.engine.EffectsLogger.getEglErrorString
import effects.engine.EffectsLogger.logDebug
import effects.engine.EffectsLogger.logErrorWithTag
import app.render.quad.QuadRenderer
import gl.effects.ShaderProgram
import app.texture.GlTexture
import app.collections.ListUtils2

class OplusBlurRendererImp : OplusBlurRenderer {

    /**
     * Each blur pass divides this by the source level's size to get its offset. A value of 0 or
     * less skips blurring and shows originTexture.
     */
    private var radius = 0.0f
    private var width = 0
    private var height = 0
    private var brightness: Float = 1.0f
    private var ditherMin: Float = 0.0f
    private var ditherMax: Float = 0.0f

    /**
     * Passed straight to the display shader; any value other than 0 also logs both blend colours
     * on every render.
     */
    private var blendMode = 0
    private var blendColor1: Color = Color.valueOf(0)
    private var blendColor2: Color = Color.valueOf(0)

    /**
     * Set only when all three programs compile in prepare. render does nothing while it is false,
     * and release clears it.
     */
    private var prepared: Boolean = false
    override fun isPrepared(): Boolean {
        return prepared
    }

    /**
     * Must be set through setRenderTarget before render, because both the blur input and the
     * unblurred output bind it.
     */
    private lateinit var originTexture: GlTexture

    private lateinit var rect: QuadRenderer

    private lateinit var blurDownProgram: ShaderProgram
    private lateinit var blurUpProgram: ShaderProgram
    private lateinit var displayProgram: ShaderProgram

    /**
     * Level 0 is full size and also ends up holding the final up-sampled result.
     */
    private val blurIterationFbo = arrayListOf<GlFrameBuffer>()

    override fun onSizeChange(width: Int, height: Int) {
        this.width = width
        this.height = height
        blurIterationFbo.forEach {
            it.dispose()
        }
        blurIterationFbo.clear()
        // 每一级尺寸减半，小于 2 像素时停止
        for (i in 0 until DUAL_BLUR_ITERATION) {
            // For 1080x2400 the levels are 1080x2400, 540x1200, 270x600 and 135x300; a 3x3 input
            // keeps only level 0, since 3 shr 1 is 1.
            val w = width shr i
            val h = height shr (i)
            if (w < 2 || h < 2) {
                break
            }
            blurIterationFbo.add(i, GlFrameBuffer(w, h))
        }

        logDebug(TAG, "create ")
    }

    override fun prepare(index: Int): Boolean {
        blurDownProgram = ShaderProgram(DUAL_BLUR_DOWN_VERTEX, DUAL_BLUR_DOWN_FRAGMENT)
        blurUpProgram = ShaderProgram(DUAL_BLUR_UP_VERTEX, DUAL_BLUR_UP_FRAGMENT)
        displayProgram = ShaderProgram(DISPLAY_VERTEX, DISPLAY_FRAGMENT)
        // A programId of -1 marks a program that failed to build. If any failed, the ones that did
        // build are disposed and no quad is created.
        prepared = blurDownProgram.programId != -1 &&
                displayProgram.programId != -1 &&
                blurUpProgram.programId != -1
        if (!prepared) {
            if (blurDownProgram.programId != -1) blurDownProgram.dispose()
            if (blurUpProgram.programId != -1) blurUpProgram.dispose()
            if (displayProgram.programId != -1) displayProgram.dispose()
        }
        if (prepared) {
            val quadRenderer = QuadRenderer()
            // Attribute locations are read from the down-sample program only and used for every
            // pass. Position gets 3 components, and texture coordinate gets 2 with 3 given as its
            // offset.
            val positionHandle = blurDownProgram.getAttributeLocation("a_position")
            val texCoordHandle = blurDownProgram.getAttributeLocation("a_texCoord")
            quadRenderer.vertexBuffer.run {
                if (positionHandle != -1) {
                    configureAttribute(positionHandle, 3, 0)
                }
                if (texCoordHandle != -1) {
                    this.configureAttribute(texCoordHandle, 2, 3)
                }
            }
            rect = quadRenderer
        }
        logDebug(TAG, "init blur render: $prepared")
        return prepared
    }

    /**
     * Expects a successful prepare, since rect and the programs are lateinit and are disposed
     * without checks.
     */
    override fun release() {
        rect.dispose()
        blurIterationFbo.forEach {
            it.dispose()
        }
        blurIterationFbo.clear()
        blurDownProgram.dispose()
        blurUpProgram.dispose()
        displayProgram.dispose()
        prepared = false
    }

    override fun render(revertY: Boolean) {
        if (!prepared) {
            return
        }

        logDebug(TAG, "render blur: $radius")
        // Starts at level 0 so the first down-sample offset uses the full input size; for example,
        // radius 4 on width 1080 gives 4/1080.
        var lastFBO: GlFrameBuffer = blurIterationFbo[0]
        var currentFBO: GlFrameBuffer
        if (blurIterationFbo.size >= 2 && radius > 0) {
            // 小尺寸时可用的级数可能少于 DUAL_BLUR_ITERATION
            val levels = minOf(DUAL_BLUR_ITERATION, blurIterationFbo.size)
            GLES20.glUseProgram(blurDownProgram.programId)
            blurDownProgram.setUniform1i(0, UNIFORM_TEXTURE_COORDINATE)
            var drawFromRaw = true
            for (i in 0 until levels) {
                currentFBO = blurIterationFbo[i]
                currentFBO.bind()
                // Level 0 is filled from originTexture at full size, and each later level reads
                // the previous level's first attachment.
                if (drawFromRaw) {
                    originTexture.bind()
                    drawFromRaw = false
                } else {
                    ListUtils2.first(lastFBO.attachments).bind()
                }
                blurDownProgram.setUniform2f(
                    UNIFORM_TEXTURE_OFFSET,
                    radius / lastFBO.width,
                    radius / lastFBO.height
                )
                rect.drawQuad()
                // Unbinds the framebuffer and sets the viewport to the size of the level just
                // drawn before the next pass binds its own target.
                resetWidthAndHeight(currentFBO.width, currentFBO.height)
                lastFBO = currentFBO
            }
            GLES20.glUseProgram(0)
            //至此，下采样完成，开始上采样
            GLES20.glUseProgram(blurUpProgram.programId)
            // Walks from the second-smallest level back to level 0, each time reading the smaller
            // level drawn before it. With 4 levels it writes levels 2, 1 and 0, leaving the
            // blurred image in level 0.
            var i = levels - 2
            while (i > -1) {
                currentFBO = blurIterationFbo[i]
                currentFBO.bind()
                ListUtils2.first(lastFBO.attachments).bind()
                blurUpProgram.setUniform2f(
                    UNIFORM_TEXTURE_OFFSET,
                    radius / lastFBO.width,
                    radius / lastFBO.height
                )
                rect.drawQuad()
                resetWidthAndHeight(currentFBO.width, currentFBO.height)
                lastFBO = currentFBO
                i--
            }
            GLES20.glUseProgram(0)
        }
        GLES20.glUseProgram(displayProgram.programId)
        displayProgram.setUniform1i(0, UNIFORM_TEXTURE_COORDINATE)
        // The unblurred source is shown with u_revert_y 0 when radius is 0 or less or revertY is
        // set; otherwise level 0 is shown with u_revert_y 1.
        if (radius <= 0 || revertY) {
            originTexture.bind()
            displayProgram.setUniform1i(0, UNIFORM_TEXTURE_REVERT_Y)
        } else {
            ListUtils2.first(lastFBO.attachments).bind()
            displayProgram.setUniform1i(1, UNIFORM_TEXTURE_REVERT_Y)
        }
        displayProgram.setUniform2f(UNIFORM_TEXTURE_RESOLUTION, width.toFloat(), height.toFloat())
        displayProgram.setUniform1f(UNIFORM_TEXTURE_BRIGHTNESS, brightness)
        displayProgram.setUniform2f(UNIFORM_TEXTURE_DITHER_RANGE, ditherMin, ditherMax)
        displayProgram.setUniform1i(blendMode, UNIFORM_TEXTURE_BLEND_MODE)
        displayProgram.setUniform4f(
            UNIFORM_TEXTURE_BLEND_COLOR_1,
            blendColor1.red(),
            blendColor1.green(),
            blendColor1.blue(),
            blendColor1.alpha()
        )
        displayProgram.setUniform4f(
            UNIFORM_TEXTURE_BLEND_COLOR_2,
            blendColor2.red(),
            blendColor2.green(),
            blendColor2.blue(),
            blendColor2.alpha()
        )

        if (blendMode != 0) {
            logDebug(
                TAG,
                "render: blendMode=" + blendMode
                    + ", \n blendColor1=(" + blendColor1.alpha() + ", " + blendColor1.red() + ", " + blendColor1.green() + ", " + blendColor1.blue() + ")"
                    + ",\n blendColor2=(" + blendColor2.alpha() + ", " + blendColor2.red() + ", " + blendColor2.green() + ", " + blendColor2.blue() + ")"
            )
        }
        rect.drawQuad()
        GLES20.glUseProgram(0)
        val eglError = getEglErrorString()
        if (eglError != null) {
            logErrorWithTag(TAG, "blur render error: $eglError")
        }
    }

    private fun resetWidthAndHeight(width: Int, height: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glViewport(0, 0, width, height)
    }

    override fun setBlendMode(blendMode: Int, blendColor1: Color, blendColor2: Color) {
        this.blendMode = blendMode
        this.blendColor1 = blendColor1
        this.blendColor2 = blendColor2
    }

    override fun setParam(radius: Float, brightness: Float, ditherMin: Float, ditherMax: Float) {
        this.radius = radius
        this.brightness = brightness
        this.ditherMin = ditherMin
        this.ditherMax = ditherMax
    }

    override fun setRenderTarget(originTexture: GlTexture) {
        this.originTexture = originTexture
    }

    companion object {
        private const val TAG = "BlurUtil"
    }
}
