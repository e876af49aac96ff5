/*
 * Returns a fresh SysEventSource as the StateCallback on every build call; @Keep stops shrinking
 * from removing the class.
 */
package com.oplus.peldato.appcore.receiver

import androidx.annotation.Keep

import hotspot.listener.Builder
import hotspot.listener.StateCallback

import sysevent.SysEventSource

@Keep
class SysEventSourceFactoryImpl : Builder {
    public override fun build(): StateCallback = SysEventSource()
}
