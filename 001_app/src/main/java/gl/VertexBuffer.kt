/*
 * Copies a block of float vertex data into one GL buffer object and creates one vertex array
 * object that records how that data is read. configureAttribute binds both, describes one
 * attribute and unbinds both, and dispose deletes both names. A GL context must be current on the
 * calling thread for construction, configuration and disposal.
 */
package gl

import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Log
import app.lifecycle.Disposable
import effects.engine.EffectsLogger
import effects.engine.IntArrayPool
import java.nio.Buffer

class VertexBuffer(
    buffer: Buffer,
    floatCount: Int
) : Disposable {

    /**
     * Zero when the vertex array object could not be created.
     */
    val vertexArray: Int
    /**
     * Zero when either creation step failed.
     */
    val vertexBuffer: Int

    init {
        // 创建VAO
        val vertexArrayObjects = IntArray(1)
        var bufferId = 0
        GLES30.glGenVertexArrays(1, vertexArrayObjects, 0)
        vertexArray = vertexArrayObjects[0]
        // If the vertex array cannot be created, no buffer is generated and vertexBuffer stays 0.
        if (vertexArray == 0) {
            EffectsLogger.logError("can not create array objects")
        } else {
            val vbo = IntArrayPool.acquireIntArray()
            GLES20.glGenBuffers(1, vbo, 0)
            if (vbo[0] == -1) {
                EffectsLogger.logErrorWithTag("GLTool", "Generate VBO failed!")
            }
            IntArrayPool.releaseIntArray(vbo)
            bufferId = vbo[0]
            if (bufferId == 0) {
                EffectsLogger.logError("can not create vertex buffer objects")
            } else {
                // 绑定并填充缓冲区,最后解绑定
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,bufferId)
                // The size is in bytes, four per float, so 100 floats upload 400 bytes; the buffer
                // must hold at least that many bytes from its position.
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,floatCount * 4,buffer,GLES20.GL_STATIC_DRAW)
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,0)
            }
        }
        vertexBuffer = bufferId
        // The GL error check runs only when debug logging is on, and it captures a stack trace of
        // the constructing call.
        if (EffectsLogger.debugEnabled) {
            EffectsLogger.getEglErrorString()?.let {
                EffectsLogger.logError("$it" + "create vertexArray error: " + "\n " + Log.getStackTraceString(Throwable()))
            }
        }

    }


    override fun dispose() {
        // GL ignores the name 0, so dispose after a failed creation only deletes what was actually
        // made.
        GLES20.glDeleteBuffers(1,intArrayOf(vertexBuffer),0)
        GLES30.glDeleteVertexArrays(1,intArrayOf(vertexArray),0)
    }

/**
 * 设置顶点属性指针，layout划分顶点数据的格式，以便属性正确地对应到着色器中的变量
 * startIndex为顶点数据在数组中起始索引
 */
    fun configureAttribute(index: Int,size: Int,startIndex: Int) {
        // 绑定VAO
        GLES30.glBindVertexArray(vertexArray)
        // 绑定VBO
        GLES20.glBindBuffer(34962,vertexBuffer)
        // 启用属性数组
        GLES20.glEnableVertexAttribArray(index)
        // 告诉opengl如何解析顶点数据
        // 属性索引，属性数量，5126即GL_FLOAT，是否归一化坐标，步长,属性数据开始偏移
        GLES20.glVertexAttribPointer(index,size,5126,false,20,4 * startIndex)
        // 解绑
        GLES20.glBindBuffer(34962,0)
        // The vertex array is unbound last; the buffer unbind above does not clear the attribute's
        // source, which glVertexAttribPointer already recorded in the VAO. The 20-byte stride
        // means five floats per vertex, and startIndex 3 gives a byte offset of 12.
        GLES30.glBindVertexArray(0)

    }


}
