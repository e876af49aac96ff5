package bluetooth2

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each collected value to [action].
 */
class ActionCollector<T>(private val action: suspend (T) -> Unit) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        action(value)
    }
}
