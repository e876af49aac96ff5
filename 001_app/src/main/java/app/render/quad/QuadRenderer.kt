package app.render.quad

import android.opengl.GLES20
import android.opengl.GLES30
import app.lifecycle.Disposable
import gl.VertexBuffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Draws one quad over the whole viewport. Its vertices are interleaved as VertexBuffer reads them:
 * x, y, z, then the texture's u, v (5 floats each), in triangle-strip order. The caller points the
 * program's attributes at them through vertexBuffer.configureAttribute.
 */
class QuadRenderer : Disposable {

    val vertexBuffer: VertexBuffer

    init {
        val buffer = ByteBuffer.allocateDirect(VERTICES.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(VERTICES).position(0)
        vertexBuffer = VertexBuffer(buffer, VERTICES.size)
    }

    fun drawQuad() {
        GLES30.glBindVertexArray(vertexBuffer.vertexArray)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES30.glBindVertexArray(0)
    }

    override fun dispose() {
        vertexBuffer.dispose()
    }

    companion object {
        private val VERTICES = floatArrayOf(
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f
        )
    }
}
