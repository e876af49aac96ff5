// Stand-in for the effect engine's entry point (a GPU effect library with its own GL thread, which
// no registry serves and which is not rebuilt). It makes renderers the way the engine does, from
// their @Implementation class, but renders nothing: renderEffect hands the input bitmap back
// unchanged through the result callback, on the callback's handler.
package com.oplus.effectengine

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import com.oplus.effectengine.annotation.Implementation

class OplusEffect(private val context: Context) {
    private var callback: EffectResultCallback? = null
    private var handler: Handler? = null
    private var input: Bitmap? = null

    fun setResultCallback(callback: EffectResultCallback?, handler: Handler?) {
        this.callback = callback
        this.handler = handler
    }

    /** Takes the bitmap to apply effects to; false when there is none. */
    fun init(bitmap: Bitmap?): Boolean {
        input = bitmap
        return bitmap != null
    }

    /** Makes the renderer named by the interface's @Implementation, or null when it has none. */
    fun <T : EffectRenderer> createRenderer(type: Class<T>): T? {
        val name = type.getAnnotation(Implementation::class.java)?.impClass ?: return null
        return runCatching { type.cast(Class.forName(name).getDeclaredConstructor().newInstance()) }.getOrNull()
    }

    fun renderEffect(renderer: EffectRenderer) {
        val result = input
        val target = callback ?: return
        handler?.post { target.onEffectDone(result) } ?: target.onEffectDone(result)
    }

    fun destroy() {
        callback = null
        handler = null
        input = null
    }
}
