/*
 * Passes each subscribed event's data to SecretKeyChannel.onKeyChanged, and an empty array
 * whenever the data is not a ByteArray.
 */
package app.priletor

import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

internal class SecretKeyCallback(private val owner: SecretKeyChannel) : (g0_2, SysEvent) -> Unit {
    override fun invoke(scope: g0_2, event: SysEvent) {
        val data = event.data
        owner.onKeyChanged(if (data is ByteArray) data else ByteArray(0))
    }
}
