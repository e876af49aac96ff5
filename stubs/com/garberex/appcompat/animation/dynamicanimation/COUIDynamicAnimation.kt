// Stand-in for the UI kit's COUIDynamicAnimation (no registry serves it): the base of its
// physics-based animations, which report each frame to their update listeners.
package com.garberex.appcompat.animation.dynamicanimation

abstract class COUIDynamicAnimation {
    fun interface OnAnimationUpdateListener {
        fun onAnimationUpdate(animation: COUIDynamicAnimation, value: Float, velocity: Float)
    }
}
