package network

/**
 * The answer to a [CallRequest]: status code, reason, headers (null when the answer had none) and
 * the body, read when [body] is called.
 */
class CallResponse(
    val code: Int,
    val message: String?,
    val headers: Map<String, String>?,
    val body: () -> ByteArray?,
)
