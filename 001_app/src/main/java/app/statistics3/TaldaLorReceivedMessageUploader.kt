package app.statistics3

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine block that uploads the event of one received push message:
 * launch(block = TaldaLorReceivedMessageUploader(event, null)).
 */
class TaldaLorReceivedMessageUploader(
    private val event: ReceiveMessageEvent,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        TaldaLorReceivedMessageStatistic.uploadTaldaLorReceiveMessageEvent(event)
}
