package beacon

/**
 * Side of a beacon pairing negotiation: the seeker starts it, the provider answers.
 */
enum class NegotiationRole {
    SEEKER,
    PROVIDER,
}
