package pairing

import kotlinx.coroutines.flow.FlowCollector

class FlowEmitterAdapter(
    private val emitter: suspend (Boolean?) -> Unit,
) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) = emitter(value)

    override fun equals(other: Any?): Boolean =
        other is FlowEmitterAdapter && emitter == other.emitter

    override fun hashCode(): Int = emitter.hashCode()
}
