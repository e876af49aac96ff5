package pair2

/**
 * The answer to a pair request. The value is the text sent back to the seeker over the link;
 * the seeker reads anything but "accept" as a refusal.
 */
enum class PairRequestState(val value: String) {
    ACCEPT("accept"),
    REJECT("reject"),
    PIN_AUTH("pin_auth"),
    CUSTOMIZE_AUTH("customize_auth"),
    DUPLICATE_CONNECT("duplicate_connect")
}
