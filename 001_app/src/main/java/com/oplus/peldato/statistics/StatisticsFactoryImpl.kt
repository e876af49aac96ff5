/*
 * Implements ReporterFactory: each build call passes the given Context to a fresh
 * StatisticsTracker2, caching nothing.
 */
package com.oplus.peldato.statistics

import android.content.Context

import androidx.annotation.Keep

import statistics.ReporterFactory
import statistics.StatisticsReporter
import statistics.StatisticsTracker2

@Keep
internal class StatisticsFactoryImpl : ReporterFactory {
    override fun build(context: Context): StatisticsReporter {
        return StatisticsTracker2(context)
    }
}
