/*
 * Forwards each emitted value to the wrapped collector through b_2.o0. It passes the stored
 * context, a value computed once from that context by a0_2.b at construction, and a lambda that
 * calls the collector's emit.
 */
package app.flow

import app.mapping.b_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import app.runtime.a0_2

class UndispatchedContextCollector<T>(collector : FlowCollector<T>, val context: CoroutineContext) : FlowCollector<T> {

    private val countOrElement = a0_2.b(context)
    private val emitRef: (suspend (T) -> Unit) = { value ->
        collector.emit(value)
    }

    override suspend fun emit(value: T) {
        b_2.o0(context, value, countOrElement, emitRef)
    }

}
