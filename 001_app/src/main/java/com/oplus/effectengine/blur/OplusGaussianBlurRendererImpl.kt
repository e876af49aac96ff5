/*
 * Renders a two-pass Gaussian blur of a source texture with OpenGL ES 2.0, then draws the blurred
 * result or the plain source into the framebuffer bound at that moment. Callers set parameters
 * with setParam and setBlendMode, pass the source with setRenderTarget, size the offscreen buffers
 * with onSizeChange, and compile the shaders with prepare before calling render. Each render draws
 * the source into smallFbo with the blur offset along y. It then draws smallFbo's texture into
 * bigFbo with the offset along x, and finally draws bigFbo's texture through the display program.
 * Every pass shares one quad and the uniform set built in drawTexture.
 */
package com.oplus.effectengine.blur

import android.graphics.Color
import android.opengl.GLES20
import android.util.Log
import app.gl.GlFrameBuffer
import effects.engine.EffectsLogger
import app.render.quad.QuadRenderer
import gl.effects.ShaderProgram
import app.texture.GlTexture
import app.collections.ListUtils2
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sqrt

class OplusGaussianBlurRendererImpl : OplusGaussianBlurRenderer {

    private var prepared = false

    private lateinit var originTexture: GlTexture

    private lateinit var blurProgram: ShaderProgram
    private lateinit var displayProgram: ShaderProgram

    /**
     * smallFbo holds the first pass and is half size when zoom optimization was on at the last
     * onSizeChange; bigFbo always matches width and height and holds the second pass.
     */
    private var smallFbo: GlFrameBuffer? = null
    private var bigFbo: GlFrameBuffer? = null
    private lateinit var rect: QuadRenderer

    private var width = 0
    private var height = 0

    // blur params
    private var offsetX = 0
    private var offsetY = 0
    private var radius = 0
    /**
     * The sum of the Gaussian weights for the current radius, recomputed in setParam and passed to
     * the shader as blurSumWeight.
     */
    private var sumWeight = 0f
    private var blendMode = 0
    private var blendColor1 = Color.valueOf(0)
    private var blendColor2 = Color.valueOf(0)
    private var enableZoomOptimization = false
    private var brightness = 1.0f
    private var ditherMin = 0f
    private var ditherMax = 0f

    override fun isPrepared(): Boolean = prepared

    override fun onSizeChange(width: Int, height: Int) {
        this.width = width
        this.height = height
        smallFbo?.dispose()
        // enableZoomOptimization is read here, so setParam must run before onSizeChange for a
        // change to affect the buffer size; shr 1 halves, so 1080x2400 becomes 540x1200 and an odd
        // 1081 becomes 540.
        val scaledWidth = if (this.enableZoomOptimization) this.width shr 1 else this.width
        val scaledHeight = if (this.enableZoomOptimization) this.height shr 1 else this.height
        smallFbo = GlFrameBuffer(scaledWidth, scaledHeight)
        bigFbo?.dispose()
        bigFbo = GlFrameBuffer(this.width, this.height)
    }

    override fun prepare(index: Int): Boolean {
        blurProgram = ShaderProgram(
            "gaussian_blur_vertex_shader.glsl", "gaussian_blur_fragment_shader.glsl")
        displayProgram = ShaderProgram(
            "display_vertex_shader.glsl", "display_fragment_shader.glsl")

        // Both programs must compile, and a failed one reports programId -1; whichever did compile
        // is disposed so no program is left half set up.
        prepared = blurProgram.programId != -1 && displayProgram.programId != -1
        if (!prepared) {
            if (blurProgram.programId != -1) blurProgram.dispose()
            if (displayProgram.programId != -1) displayProgram.dispose()
        }

        if (prepared) {
            rect = QuadRenderer()
            // Attribute locations come from blurProgram only, and a missing attribute (-1) stays
            // unconfigured; each vertex has 3 position components and 2 texture coordinates,
            // passed with offsets 0 and 3.
            val a_position = blurProgram.getAttributeLocation("a_position")
            val a_texCoord = blurProgram.getAttributeLocation("a_texCoord")
            val quadVertexBuffer = rect.vertexBuffer
            if (a_position != -1) quadVertexBuffer.configureAttribute(a_position, 3, 0)
            if (a_texCoord != -1) quadVertexBuffer.configureAttribute(a_texCoord, 2, 3)
        }

        Log.d(TAG, "init blur render: $prepared")
        return prepared
    }

    override fun release() {
        rect.dispose()
        smallFbo?.dispose()
        bigFbo?.dispose()
        blurProgram.dispose()
        displayProgram.dispose()
        prepared = false
    }

    override fun render(force: Boolean) {
        if (!prepared) {
            return
        }
        // originTexture must be set through setRenderTarget before the first render, because every
        // path reads it.
        val blurEnabled = radius > 0 && width > 0 && height > 0
        val useBlur = blurEnabled && smallFbo != null && bigFbo != null
        val blurProgram = if (useBlur) blurProgram else null
        if (blurProgram != null) {
            drawTexture(
                blurProgram,
                originTexture,
                smallFbo,
                true
            )
            // The second pass reads smallFbo's first texture attachment, so its blur is applied on
            // top of the first pass and written into bigFbo.
            drawTexture(
                blurProgram,
                ListUtils2.first(smallFbo!!.attachments),
                bigFbo,
                false
            )
        }
        // With no offscreen target this lands in the framebuffer bound here; it falls back to
        // originTexture when radius is 0, a size is zero or bigFbo is null.
        drawTexture(
            displayProgram,
            if (blurEnabled) bigFbo?.let { ListUtils2.first(it.attachments) } ?: originTexture
            else originTexture,
            null,
            false
        )
    }

    override fun setBlendMode(blendMode: Int, blendColor1: Color, blendColor2: Color) {
        this.blendMode = blendMode
        this.blendColor1 = blendColor1
        this.blendColor2 = blendColor2
    }

    override fun setParam(
        radius: Int,
        offsetX: Int,
        offsetY: Int,
        enableZoomOptimization: Boolean
    ) {
        // The short form keeps brightness at 1 and an empty dither range from 0 to 0.
        setParam(radius, offsetX, offsetY, enableZoomOptimization, 1.0f, 0.0f, 0.0f)
    }

    override fun setParam(
        radius: Int,
        offsetX: Int,
        offsetY: Int,
        enableZoomOptimization: Boolean,
        brightness: Float,
        ditherMin: Float,
        ditherMax: Float
    ) {
        this.radius = radius
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.enableZoomOptimization = enableZoomOptimization
        this.brightness = brightness
        this.ditherMin = ditherMin
        this.ditherMax = ditherMax
        // Recomputed here because radius only changes through this method, which keeps the
        // shader's weight sum in step with it.
        this.sumWeight = calculateBlurSumWeight()
        Log.d(TAG, "setParam: radius=$radius, offset=($offsetX*$offsetY), " +
                "enableZoomOptimization=$enableZoomOptimization, sumWeight = $sumWeight, " +
                "brightness=$brightness, dither=($ditherMin-$ditherMax)")
    }

    override fun setRenderTarget(originTexture: GlTexture) {
        this.originTexture = originTexture
    }

    // 计算高斯模糊中权重和值
    private fun calculateBlurSumWeight(): Float {
        val r = radius
        if (r < 1) {
            return 0.0f
        }
        // Sigma is a third of the radius. With radius 3, sigma 1 gives weights of about 0.399,
        // 0.242, 0.054 and 0.004; the center counts once and the others twice, so the sum is about
        // 0.9997.
        val s = r / NUMBER_3
        var sum = 0.0f

        for (x in 0..r) {
            // 高斯计算公式
            val weight = (1.0 / sqrt(2.0 * PI * s * s) * exp(-(x * x) / (2.0 * s * s))).toFloat()
            sum += weight
            if (x != 0) {
                //  0 不是两边的
                sum += weight
            }

        }
        return sum

    }

    /**
     * Binds the program, uploads every uniform from the current fields and draws the quad from
     * sourceTexture, into target or, when target is null, into the framebuffer already bound.
     * isHorizontal picks the blurOffset axis, and null leaves blurOffset unset.
     */
    private fun drawTexture(
        program: ShaderProgram,
        sourceTexture: GlTexture,
        target: GlFrameBuffer?,
        isHorizontal: Boolean?
    ) {
        // 使用着色器
        GLES20.glUseProgram(program.programId)
        // 传入参数值
        program.setUniform1i(
            0,
            "u_texture_2D"
        )
        // 传模糊半径
        program.setUniform1i(
            radius,
            "blurRadius"
        )
        // setUniform1f takes the name first, while the setUniform1i calls take the value first.
        program.setUniform1f(
            "blurSumWeight",
            sumWeight
        )
        program.setUniform1i(
            0,
            "u_revert_y"
        )
        program.setUniform2f("u_resolution", width.toFloat(), height.toFloat())

        program.setUniform1f("u_brightness", brightness)
        program.setUniform2f("u_ditherRange", ditherMin, ditherMax)
        program.setUniform1i(
            blendMode,
            "u_blendMode"
        )
        // Color components are floats from 0 to 1, and the default Color.valueOf(0) gives all
        // zeros.
        val c1 = blendColor1
        program.setUniform4f(
            "u_blend_color_1",
            c1.red(), c1.green(), c1.blue(), c1.alpha()
        )
        val c2 = blendColor2
        program.setUniform4f(
            "u_blend_color_2",
            c2.red(), c2.green(), c2.blue(), c2.alpha()
        )
        if (blendMode != 0) {
            EffectsLogger.logDebug(
                TAG,
                "render: blendMode=$blendMode, \n blendColor1=(${c1.alpha()}, ${c1.red()}," +
                        " ${c1.green()}, ${c1.blue()}),\n blendColor2=(${c2.alpha()}, ${c2.red()}," +
                        " ${c2.green()}, ${c2.blue()})"
            )
        }

        if (target == null) {
            // 如果没有 fb ,直接显示屏幕
            sourceTexture.bind()
            rect.drawQuad()
        } else {
            target.bind()
            sourceTexture.bind()

            // true puts the offset on y and false puts it on x. Each is divided by smallFbo's size
            // to turn pixels into texture coordinates, so offsetY 4 over a height of 1200 gives
            // about 0.0033; both passes use smallFbo's size.
            if (isHorizontal == true) {
                smallFbo?.let {
                    program.setUniform2f(
                        "blurOffset",
                        0.0f,
                        offsetY / it.height.toFloat()
                    )
                }
            } else if (isHorizontal == false) {
                smallFbo?.let {
                    program.setUniform2f(
                        "blurOffset",
                        offsetX / it.width.toFloat(),
                        0.0f
                    )
                }
            }
            rect.drawQuad()
            val width = target.width
            val height = target.height
            // Binding framebuffer 0 lets the next pass or the display pass draw to the screen; the
            // viewport is then set from the target's dimensions.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, width, height)
        }
        // unbind
        GLES20.glUseProgram(0)
    }

    companion object {

        private const val NUMBER_3 = 3.0f

        private const val TAG = "OplusGaussianBlur"

    }
}
