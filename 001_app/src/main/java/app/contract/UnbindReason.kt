package app.contract

/**
 * Why an ANCS binding is undone. The reason is itself the payload of the unbind options
 * (OptionsWrapper kind 2, UnbindRequest): callers read it as UnbindAncsPayload.reason or
 * ProtocolPayload.value, the text that the unbind request logs and hands on as its description.
 */
enum class UnbindReason(val value: String) {
    BLUETOOTH_BIND_NONE("BLUETOOTH_BIND_NONE"),
    // The texts that AncsStateMachine reads back to report the disconnect reason (1446, 1444, 1445).
    ACCOUNT_LOGOUT("account_logout"),
    LOCAL_UNBIND("local_unbind"),
    IPHONE_UNBIND("iPhone_unbind");

    val reason: String get() = value
}

/** The unbind payload under the names that the options' readers give it. */
typealias UnbindAncsPayload = UnbindReason
typealias ProtocolPayload = UnbindReason
typealias MessageType = UnbindReason
