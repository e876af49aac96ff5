package socket

import com.google.gson.Gson

/**
 * The Gson instance that reads and writes the network-quality probe messages (SocketMessage: a
 * sequence number and the sender's timestamp) exchanged over a detection session.
 */
object SocketMessageSerializeUtils {
    val gson: Gson = Gson()
}
