package participant

/**
 * Role of a data-bus participant, ordered as the session maps are picked by ordinal
 * (DataBusServerImpl.release, the session handlers' role switches): publishers, observers of all
 * subscribers (no map of their own), SDK subscribers, static subscribers.
 */
enum class ParticipantRole {
    PUBLISHER,
    ALL_SUB,
    SUBSCRIBER,
    STATIC_SUB;

    companion object {
        /** Subscriber registered through the SDK (a process with a pid and callback). */
        @JvmField
        val SUBSCRIBER_SDK = SUBSCRIBER

        /** Subscriber declared statically by its package (woken by an action). */
        @JvmField
        val SUBSCRIBER_STATIC = STATIC_SUB
    }
}
