/*
 * Rebuilds a P2pNegoParameter from received UTF-8 JSON bytes with Gson, the reverse of
 * toJsonBytes.
 */
package p2p.negotiation

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import app.logging.TaggedLogger

object P2pNegoParameterParser {
    val LOGGER = TaggedLogger("P2pNego", "P2pNegoParameter")

    fun parse(bytes: ByteArray): P2pNegoParameter {
        return try {
            Gson().fromJson(String(bytes, Charsets.UTF_8), P2pNegoParameter::class.java)
        } catch (ex: JsonSyntaxException) {
            LOGGER.error("toP2pNegoParameter, JsonSyntaxException! Return default ", ex)
            // Malformed JSON yields an all-default instance, which callers cannot tell apart from
            // a peer that sent only defaults.
            P2pNegoParameter()
        }
    }

}
