/*
 * Builds a linked GLES20 program from two shader sources read from assets, and caches
 * name-to-location maps for the program's active attributes and uniforms. The constructor reads,
 * compiles and links the shaders, and validates the program in debug mode. Any failure leaves
 * programId at -1 and calls dispose. The setUniform methods read those cached locations and skip
 * unknown names. The program must be current through glUseProgram, on the thread owning the GL
 * context, before they are called. dispose unbinds whatever program is current and deletes this
 * one.
 */
package gl.effects

import android.opengl.GLES20
import android.util.Log
import utils.CommonUtils
import app.lifecycle.Disposable
import effects.engine.EffectsLogger
import app.proto.PantaUtils

class ShaderProgram(vertexAssetPath: String, fragmentAssetPath: String) : Disposable {

    /**
     * The GL program name, or -1 when creation, linking or debug validation failed.
     */
    val programId: Int
    val attributes = HashMap<String, Int>()
    val uniforms = HashMap<String, Int>()

    /**
     * Returns -1 for names that are not active in the linked program, which matches what
     * glGetAttribLocation reports for a missing name.
     */
    fun getAttributeLocation(name: String): Int {
        return attributes[name] ?: -1
    }

    /**
     * A name that was never found among the active uniforms is ignored without logging. A GL call
     * is made only for cached names.
     */
    fun setUniform1f(name: String, value: Float) {
        val location = uniforms[name]
        if (location != null) {
            GLES20.glUniform1f(location, value)
        }
    }

    fun setUniform2f(name: String, v0: Float, v1: Float) {
        val location = uniforms[name]
        if (location != null) {
            GLES20.glUniform2f(location, v0, v1)
        }
    }

    fun setUniform4f(name: String, v0: Float, v1: Float, v2: Float, v3: Float) {
        val location = uniforms[name]
        if (location != null) {
            GLES20.glUniform4f(location, v0, v1, v2, v3)
        }
    }

    /**
     * Takes the value before the name, the reverse of the other setters.
     */
    fun setUniform1i(value: Int, name: String) {
        val location = uniforms[name]
        if (location != null) {
            GLES20.glUniform1i(location, value)
        }
    }

    /**
     * glUseProgram(0) unbinds any current program, not only this one. This also runs from init
     * when construction failed.
     */
    override fun dispose() {
        GLES20.glUseProgram(0)
        GLES20.glDeleteProgram(programId)
    }

    init {
        val vertexSource = CommonUtils.readAssetText(vertexAssetPath)
        val fragmentSource = CommonUtils.readAssetText(fragmentAssetPath)
        val vertexShader = PantaUtils.loadShader(
            GLES20.GL_VERTEX_SHADER,
            vertexSource
        )
        val fragmentShader = PantaUtils.loadShader(
            GLES20.GL_FRAGMENT_SHADER,
            fragmentSource
        )
        var program = GLES20.glCreateProgram()

        // glCreateProgram signals failure with 0. This class records failure as -1 instead.
        if (program == 0) {
            EffectsLogger.logError("can not create program")
            program = -1
        } else {
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, fragmentShader)
            GLES20.glLinkProgram(program)
            val linkStatus = IntArray(1)
            // A link status of 0 means linking failed. The info log is read before the program is
            // deleted, because it is unavailable afterwards.
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            if (linkStatus[0] == 0) {
                EffectsLogger.logError("link program error : " + GLES20.glGetProgramInfoLog(program))
                GLES20.glDeleteProgram(program)
                program = -1
            }
        }

        // Validation only runs in debug mode; the program and shaders are deleted when it fails
        if (EffectsLogger.debugEnabled) {
            GLES20.glValidateProgram(program)
            val validateStatus = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_VALIDATE_STATUS, validateStatus, 0)
            if (validateStatus[0] == 0) {
                EffectsLogger.logError("validate program error")
                GLES20.glDeleteProgram(program)
                GLES20.glDeleteShader(vertexShader)
                GLES20.glDeleteShader(fragmentShader)
                program = -1
            } else {
                // Shaders are no longer needed once the program is linked. GL keeps attached
                // shaders alive until they are detached or the program is deleted.
                GLES20.glDeleteShader(vertexShader)
                GLES20.glDeleteShader(fragmentShader)
            }
        } else {
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
        }

        // All failure paths above converge here through the shared -1 marker.
        programId = program
        if (programId == -1) {
            dispose()
        } else {
            val size = IntArray(1)
            val type = IntArray(1)
            // Active attributes are indexed from 0 to count minus 1. With a count of 3, the loop
            // visits 0, 1 and 2, then stops when index reaches 3. A count of 0 skips the loop
            // entirely.
            GLES20.glGetProgramiv(programId, GLES20.GL_ACTIVE_ATTRIBUTES, size, 0)
            val numAttr = size[0]
            if (numAttr > 0) {
                var i = 0
                while (true) {
                    val index = i + 1
                    // size and type are output parameters, reset before each query.
                    size[0] = 1
                    type[0] = 0
                    val name = GLES20.glGetActiveAttrib(programId, i, size, 0, type, 0)
                    // An attribute's location need not equal its active index, so each name is
                    // looked up separately.
                    val location = GLES20.glGetAttribLocation(programId, name)
                    attributes[name] = location
                    if (index >= numAttr) {
                        break
                    }
                    i = index
                }
            }

            if (EffectsLogger.debugEnabled) {
                val msg = "fetchAttributes: $attributes"
                if (EffectsLogger.debugEnabled) {
                    Log.i("EffectsEngine_", msg)
                }
            }

            val size2 = IntArray(1)
            val type2 = IntArray(1)
            // Uniforms are enumerated the same way as attributes, with their own output buffers.
            GLES20.glGetProgramiv(programId, GLES20.GL_ACTIVE_UNIFORMS, size2, 0)
            val numUniforms = size2[0]
            if (numUniforms > 0) {
                var i = 0
                while (true) {
                    val index = i + 1
                    size2[0] = 1
                    type2[0] = 0
                    val name = GLES20.glGetActiveUniform(programId, i, size2, 0, type2, 0)
                    val location = GLES20.glGetUniformLocation(programId, name)
                    uniforms[name] = location
                    if (index >= numUniforms) {
                        break
                    }
                    i = index
                }
            }

            if (EffectsLogger.debugEnabled) {
                val msg = "fetchUniforms: $uniforms"
                if (EffectsLogger.debugEnabled) {
                    Log.i("EffectsEngine_", msg)
                }
            }
        }
    }
}
