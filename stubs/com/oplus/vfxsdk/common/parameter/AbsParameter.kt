// Stand-in for the visual-effects engine SDK's base parameter (outside code that no registry serves):
// holds a parameter's value, reports each change to its IUpdate under the parameter's name, and
// animates the value with the animator that the subclass builds, using the Param's timing.
package com.oplus.vfxsdk.common.parameter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

abstract class AbsParameter<T>(val param: Param<T>, private val update: IUpdate) : IParameter<T> {

    override var value: T = param.defaultValue

    private var current: ObjectAnimator? = null
    private var endListener: (() -> Unit)? = null
    private var startListener: (() -> Unit)? = null

    override val animator: ObjectAnimator
        get() = current ?: prepare(createAnimator(value)).also { current = it }

    override fun reset(): IParameter<T> {
        cancel()
        updateValue(param.defaultValue)
        return this
    }

    override fun updateValue(value: T) {
        this.value = value
        update.updateValue(param.name, value)
    }

    override fun animate(value: T): IParameter<T> {
        cancel()
        current = prepare(createAnimator(value))
        return this
    }

    override fun start() {
        animator.start()
    }

    override fun start(delay: Long) {
        animator.startDelay = delay
        animator.start()
    }

    override fun cancel() {
        current?.cancel()
    }

    override fun setAnimEndListener(listener: () -> Unit) {
        endListener = listener
    }

    override fun setAnimStartListener(listener: () -> Unit) {
        startListener = listener
    }

    private fun prepare(anim: ObjectAnimator): ObjectAnimator {
        anim.duration = param.duration
        anim.startDelay = param.delay
        anim.interpolator = param.interpolator
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                startListener?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                endListener?.invoke()
            }
        })
        return anim
    }
}
