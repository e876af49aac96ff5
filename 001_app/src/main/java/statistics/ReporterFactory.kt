/*
 * Contract for turning an Android Context into a StatisticsReporter.
 */
package statistics

import android.content.Context

interface ReporterFactory {
    fun build(context: Context): StatisticsReporter
}
