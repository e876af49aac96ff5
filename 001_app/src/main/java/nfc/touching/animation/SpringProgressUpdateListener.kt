package nfc.touching.animation

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation

/** Hands each value of the progress bar's spring animation to [onProgress]. */
class SpringProgressUpdateListener(private val onProgress: (Float) -> Unit) :
    COUIDynamicAnimation.OnAnimationUpdateListener {
    override fun onAnimationUpdate(animation: COUIDynamicAnimation, value: Float, velocity: Float) {
        onProgress(value)
    }
}
