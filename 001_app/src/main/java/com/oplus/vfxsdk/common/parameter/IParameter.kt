/*
 * Contract for an animatable value: it holds a current value, builds an ObjectAnimator toward a
 * target, exposes start, cancel and reset, and notifies listeners at animation start and end.
 */
package com.oplus.vfxsdk.common.parameter

import android.animation.ObjectAnimator

interface IParameter<T> {
    var value: T

    val animator:ObjectAnimator

    fun reset(): IParameter<T>

    fun updateValue(value: T)

    fun animate(value: T): IParameter<T>

    fun start()

    fun start(delay: Long)

    fun cancel()

    /**
     * Returns a copy of the current value; implementations may clone, so cloning can fail.
     */
    @Throws(CloneNotSupportedException::class)
    fun copyValue():T

    fun setAnimEndListener(listener: () -> Unit)

    fun setAnimStartListener(listener: () -> Unit)

    fun createAnimator(value: T):ObjectAnimator

}
