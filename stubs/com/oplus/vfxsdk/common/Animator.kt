// Stand-in for the visual-effects engine SDK's com.oplus.vfxsdk.common.Animator (the engine is outside
// code that no registry serves). It keeps the listeners and speed the program sets; with no renderer
// behind it, a played animation reaches its end at once: the update listener gets 1 and then every
// end listener is told, so the code that waits for the end goes on.
package com.oplus.vfxsdk.common

import java.util.concurrent.CopyOnWriteArrayList

class Animator {
    enum class AnimMode { ONCE }

    var speed: Float = 1f
    var animEndListener: (() -> Unit)? = null
    var animUpdateListener: ((Float) -> Unit)? = null
    private val endListeners = CopyOnWriteArrayList<AnimEndListener>()

    @JvmName("putAnimEndListener")
    fun setAnimEndListener(listener: () -> Unit) {
        animEndListener = listener
    }

    @JvmName("putAnimUpdateListener")
    fun setAnimUpdateListener(listener: (Float) -> Unit) {
        animUpdateListener = listener
    }

    fun addAnimEndListener(listener: AnimEndListener) {
        endListeners.add(listener)
    }

    fun removeAnimEndListener(listener: AnimEndListener) {
        endListeners.remove(listener)
    }

    /** Plays to the end at once: see the note at the top of this file. */
    fun play() {
        animUpdateListener?.invoke(1f)
        animEndListener?.invoke()
        endListeners.forEach { it.onEnd() }
    }
}
