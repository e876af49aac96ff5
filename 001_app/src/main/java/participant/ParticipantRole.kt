package participant

/**
 * Role of a data-bus participant, ordered as the session maps are picked by ordinal: publishers,
 * static subscribers (kept apart from the SDK ones), SDK subscribers, and observers of all
 * subscribers.
 */
enum class ParticipantRole {
    PUBLISHER,
    STATIC_SUB,
    SUBSCRIBER,
    ALL_SUB;

    companion object {
        /** Subscriber registered through the SDK (a process with a pid and callback). */
        @JvmField
        val SUBSCRIBER_SDK = SUBSCRIBER

        /** Subscriber declared statically by its package (woken by an action). */
        @JvmField
        val SUBSCRIBER_STATIC = STATIC_SUB
    }
}
