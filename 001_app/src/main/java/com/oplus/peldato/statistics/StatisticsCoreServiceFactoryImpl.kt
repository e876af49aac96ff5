/*
 * Implements LogBuilder by returning a new EventTrackDispatcher constructed with 0 on every call.
 */
package com.oplus.peldato.statistics

import androidx.annotation.Keep

import app.dispatch.LogBuilder
import app.dispatch.LogRequestBase

import statistics.EventTrackDispatcher

@Keep
internal class StatisticsCoreServiceFactoryImpl : LogBuilder {
    override fun build(): LogRequestBase {
        return EventTrackDispatcher(0)
    }
}
