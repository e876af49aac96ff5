package app.send

/**
 * What handing a frame to the transport came to (TransportSender.send, its queue's enqueue).
 */
class SendResult {
    enum class SendStatus {
        /** The frame is queued for its session. */
        SEND_SUCCESS,

        /** No session is configured for the frame, or the ids are invalid; nothing is queued. */
        SEND_ERROR_INVALID_PARAMS,

        /** The session's window is full; the caller waits for onSessionSpaceAvailable and retries. */
        SEND_ERROR_INSUFFICIENT_CREDITS
    }
}
