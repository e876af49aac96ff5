/*
 * Holds a GL texture name bound to the GL_TEXTURE_2D target, plus filter and wrap codes for
 * subclasses to apply.
 */
package app.texture

import android.opengl.GLES20

open abstract class BaseTexture : app.lifecycle.Disposable {
    val target: Int
    var textureId: Int
    /** 过滤方式编码，0 表示不设置 */
    var minFilter: Int
    /** 过滤方式编码，0 表示不设置 */
    var magFilter: Int
    /** 环绕方式编码，0 表示不设置 */
    var wrapS: Int
    /** 环绕方式编码，0 表示不设置 */
    var wrapT: Int

    /**
     * init runs before the constructor body, so textureId is 0 only until texId replaces it.
     */
    init {
        target = GLES20.GL_TEXTURE_2D
        textureId = 0
        minFilter = 1
        magFilter = 1
        wrapS = 2
        wrapT = 2
    }

    constructor(texId: Int) {
        textureId = texId
    }

    fun bind() {
        GLES20.glBindTexture(target, textureId)
    }
}
