/*
 * Holds FlowCollector.emit typed as a plain three-argument function that takes the collector, the
 * value and an explicit continuation, and returns Any?.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

object EmitFunctions {

    @Suppress("UNCHECKED_CAST")
    val emitFunction =
        FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>

}
