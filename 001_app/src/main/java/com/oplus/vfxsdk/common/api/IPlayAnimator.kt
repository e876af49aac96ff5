/*
 * Contract for controlling named animations on a player: choosing a mode, starting, stopping,
 * pausing, restarting and seeking them, and attaching update and end listeners. Each call takes
 * the animation name first, so one implementer can drive several animations independently.
 */
package com.oplus.vfxsdk.common.api

import com.oplus.vfxsdk.common.AnimEndListener
import com.oplus.vfxsdk.common.Animator

interface IPlayAnimator {

    fun setAnimMode(name: String, mode: Animator.AnimMode)

    fun setAnimUpdateListener(name: String, listener: (Float) -> Unit)

    fun addAnimEndListener(name: String, listener: AnimEndListener)

    fun playAnim(name: String)

    fun stopAnim(name: String)

    fun stopAllAnim()

    /**
     * Plays the named animation toward the given rate rather than to its end.
     */
    fun playAnimTo(name: String, rate: Float)

    fun seekAnimTo(name: String, time: Double)

    fun seekAnimToEnd(name: String)

    fun pauseAnim(name: String)

    fun restartAnim(name: String)

    fun seekAnimNext(name: String)

    fun removeAnimEndListener(name: String, fn: AnimEndListener)

    fun isAnimPause(name: String):Boolean

    fun isAnimPlay(name: String):Boolean

    fun setAnimEndListener(name: String, listener: () -> Unit)

}
