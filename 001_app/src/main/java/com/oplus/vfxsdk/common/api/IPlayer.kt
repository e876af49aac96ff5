/*
 * Basic playback control: play, stop, pause, seek, speed and looping.
 */
package com.oplus.vfxsdk.common.api

interface IPlayer {

    fun play()

    fun stop()

    fun pause()

    fun seekTo(time: Double)

    fun setSpeed(speed: Float)

    fun setLoop(loop: Boolean)

}
