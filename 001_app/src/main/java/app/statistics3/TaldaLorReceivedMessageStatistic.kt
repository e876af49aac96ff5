/*
 * Uploads a received-message event by mapping the event's id and time into string keys and passing
 * them to the shared StatisticsTracker's reportCommon under a fixed event name and code. The
 * registration id from TaldaLorProvider is resolved and logged alongside the map, but it is not
 * part of the uploaded payload.
 */
package app.statistics3

import app.di3.ServiceContainer
import di.definition.DefinitionException
import logging.Logger2
import taldalor.TaldaLorProvider

internal object TaldaLorReceivedMessageStatistic {

    private const val TAG = "TaldaLorReceivedMessageStatistic"

    suspend fun uploadTaldaLorReceiveMessageEvent(event: ReceiveMessageEvent) {
        // A failed getRegisterId yields an empty string, which is only used in the log line.
        val registerId = lazy(TaldaLorRegisterIdResolver).value.getRegisterId().getOrDefault("")
        val eventMap = hashMapOf<String, String>().apply {
            put("message_id", event.messageId)
            put("receive_message_time", event.receiveMessageTime)
        }
        Logger2.warning(TAG, "uploadTaldaLorReceiveMessageEvent:  $eventMap, registerId=$registerId")
        StatisticsUploaderHolder.uploader.reportCommon("taldalor_receive_message_event", "20210006", eventMap)
    }

    private object TaldaLorRegisterIdResolver : () -> TaldaLorProvider {
        override fun invoke(): TaldaLorProvider =
            ServiceContainer.container.registry.find(TaldaLorProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + TaldaLorProvider::class.java.name)
    }
}
