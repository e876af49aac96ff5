// Stand-in for the UI kit's EffectiveAnimationView (no registry serves it): a view that plays a
// vector animation from a raw resource. The animation renderer is not rebuilt: the view keeps the
// resource, repeat count and whether it plays, and draws no frames. The kit's callers use its
// short names: t() plays, o() or h.i() tell whether it plays, h() and b() stop it.
package com.oplus.anim

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class EffectiveAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** The playing state, as the kit's drawable reports it (i(): playing). */
    class Playback {
        @Volatile
        internal var playing = false

        fun i(): Boolean = playing
    }

    @JvmField
    val h = Playback()

    /** The raw resource of the animation; 0 when none is set. */
    var animationRes: Int = 0
        private set

    var repeatCount: Int = 0

    fun setAnimation(rawRes: Int) {
        animationRes = rawRes
    }

    /** Plays the animation from its start. */
    fun t() {
        h.playing = animationRes != 0
    }

    fun o(): Boolean = h.i()

    /** Stops the animation where it is. */
    fun h() {
        h.playing = false
    }

    /** Cancels the animation. */
    fun b() {
        h.playing = false
    }
}
