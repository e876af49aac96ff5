// Stand-in for the UI kit's spring animation (no registry serves it), under the short name its
// callers use: it hands on to AndroidX's SpringAnimation, driven by the spring force v (a c_2).
// h sets the start value, f the minimum visible change, b adds an update listener, i animates to a
// final position, c cancels and k jumps a running animation to its end.
package com.garberex.appcompat.animation.dynamicanimation

import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class b_2(holder: FloatValueHolder) : COUIDynamicAnimation() {
    private val animation = SpringAnimation(holder)

    @JvmField
    var v: c_2 = c_2()

    fun h(startValue: Float): b_2 {
        animation.setStartValue(startValue)
        return this
    }

    fun f(minimumVisibleChange: Float): b_2 {
        animation.setMinimumVisibleChange(minimumVisibleChange)
        return this
    }

    fun b(listener: COUIDynamicAnimation.OnAnimationUpdateListener): b_2 {
        animation.addUpdateListener { _, value, velocity -> listener.onAnimationUpdate(this, value, velocity) }
        return this
    }

    fun i(finalPosition: Float) {
        animation.spring = SpringForce(finalPosition).setStiffness(v.stiffness).setDampingRatio(v.b)
        v.c = true
        animation.animateToFinalPosition(finalPosition)
    }

    fun c() {
        animation.cancel()
    }

    fun k() {
        if (animation.isRunning && animation.spring != null && animation.canSkipToEnd()) animation.skipToEnd()
    }
}
