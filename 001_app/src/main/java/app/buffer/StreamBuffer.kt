package app.buffer

import java.io.ByteArrayOutputStream

/**
 * Collects the fragments of one message until it can be parsed; [stream] is reset by its reader.
 */
class StreamBuffer {
    val stream = ByteArrayOutputStream()
}
