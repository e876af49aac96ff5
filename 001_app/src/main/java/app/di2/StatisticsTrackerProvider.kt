/*
 * Builds a StatisticsTracker from the registry's StatisticsReporter, passed as the named reporter
 * argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import statistics.StatisticsReporter
import statistics.StatisticsTracker

object StatisticsTrackerProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(StatisticsReporter::class.java)
        // Null or a non-StatisticsReporter value goes to SharedSteps.failMissingComponent.
        val reporter: StatisticsReporter = if (resolved !is StatisticsReporter) {
            SharedSteps.failMissingComponent(StatisticsReporter::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val tracker = StatisticsTracker(
            reporter = reporter
        )

        // Each call constructs a new tracker. The non-null return type narrows the Any? of the
        // function type.
        return tracker
    }
}
