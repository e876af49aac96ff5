/*
 * Adapts a SendChannel into a FlowCollector, so each emitted value is sent to the channel and emit
 * suspends for as long as send does.
 */
package app.flow

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

class ChannelCollector<T>(private val channel: SendChannel<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        channel.send(value)
    }

}
