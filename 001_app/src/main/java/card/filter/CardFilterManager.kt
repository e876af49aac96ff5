package card.filter

import android.content.Context
import socket2.TransportCallbackImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the stream status listeners of the registered services, by the hash that service
 * registration hands back: ServiceConnector puts one when a service registers with a status
 * callback and removes it when the service goes.
 */
class CardFilterManager private constructor(private val context: Context) {
    val statusListeners = ConcurrentHashMap<Int, TransportCallbackImpl>()

    companion object {
        @JvmStatic
        fun create(context: Context): CardFilterManager = CardFilterManager(context)
    }
}
