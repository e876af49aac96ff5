// Stand-in for the visual-effects engine SDK's com.oplus.vfxsdk.naive.COEEngine (a renderer: outside
// code that no registry serves, not rebuilt here). It draws nothing. It keeps one animator per effect
// name and one renderer per index, holds the parameters and expressions the program sets, and plays
// an animation to its end at once (see Animator), so the NFC card flow that waits on it runs on.
package com.oplus.vfxsdk.naive

import com.oplus.vfxsdk.common.Animator
import com.oplus.vfxsdk.naive.parse.COERenderer
import java.util.concurrent.ConcurrentHashMap

class COEEngine {
    /** Named values that the effect expressions read, such as the card's position and scale. */
    class Expressions {
        private val values = ConcurrentHashMap<String, Float>()

        fun define(name: String, value: Float) {
            values[name] = value
        }
    }

    val expressions = Expressions()
    private val animators = ConcurrentHashMap<String, Animator>()
    private val renderers = ConcurrentHashMap<Int, COERenderer>()
    private val engineParameters = ConcurrentHashMap<String, Float>()
    private var running = true

    fun getAnimator(name: String): Animator? = if (running) animators.getOrPut(name) { Animator() } else null

    fun playAnim(name: String) {
        if (running) animators.getOrPut(name) { Animator() }.play()
    }

    /** There is no canvas behind this stand-in, so nothing is drawn. */
    fun drawCanvas(name: String) {}

    fun getRenderer(index: Int): COERenderer? = if (running) renderers.getOrPut(index) { COERenderer() } else null

    fun setParameter(renderer: Int, index: Int, name: String, value: Array<out Any?>) {
        getRenderer(renderer)?.setParameter(index, name, value)
    }

    fun setParameter(name: String, value: Float) {
        engineParameters[name] = value
    }

    fun getFloatParameter(renderer: Int, index: Int, name: String): Float =
        getRenderer(renderer)?.getFloatParameter(index, name) ?: 0f

    fun stop() {
        running = false
    }

    fun onDestroy() {
        running = false
        animators.clear()
        renderers.clear()
    }
}
