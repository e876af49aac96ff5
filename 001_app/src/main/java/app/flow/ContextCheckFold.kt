/*
 * Folds over the elements of an emitting coroutine context, comparing each with the element under
 * the same key in the collector's context c and counting matches. For the Job key, it climbs
 * parents while they are w_2 until it meets the collector's job. If the emission comes from
 * another coroutine, it throws IllegalStateException. Any other mismatched element makes this step
 * return Int.MIN_VALUE, so later matches only add to a negative total.
 */
package app.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import app.runtime.w_2

class ContextCheckFold(private val collector: SafeCollector<*>) : Function2<Int, CoroutineContext.Element, Int> {
    override operator fun invoke(
        count: Int,
        element: CoroutineContext.Element
    ): Int {
        val key = element.key
        val collectorJob = collector.c[key]
        if (key === Job) {
            val collectorParent = collectorJob as Job?
            var emissionParent: Job? = element as Job
            // Walk up through the scope coroutines until the collector's job is reached
            while (emissionParent != null && emissionParent !== collectorParent && emissionParent is w_2) {
                emissionParent = emissionParent.parent
            }
            if (emissionParent === collectorParent) {
                // A match counts only when the collector has a job. When both the collector job
                // and the reached parent are null, count is returned unchanged.
                return if (collectorParent != null) count + 1 else count
            }
            error(
                "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $emissionParent, expected child of $collectorParent.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
            )
        }
        // The comparison is by identity, so an equal but distinct element still counts as a
        // mismatch.
        if (element !== collectorJob) {
            return Int.MIN_VALUE
        }
        return count + 1
    }


}
