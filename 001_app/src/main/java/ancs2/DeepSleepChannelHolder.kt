/*
 * A single shared Channel with the default rendezvous capacity, carrying the deep sleep flag from
 * the event handlers to a receiver.
 */
package ancs2

import kotlinx.coroutines.channels.Channel

object DeepSleepChannelHolder {
    val deepSleepChannel: Channel<Boolean> = Channel()
}
