package app.contract

/**
 * Why an ANCS binding is undone. The reason is itself the payload of the unbind options
 * (OptionsWrapper kind 2, UnbindRequest): callers read it as UnbindAncsPayload.reason or
 * ProtocolPayload.value, the text that the unbind request logs and hands on as its description.
 */
enum class UnbindReason {
    BLUETOOTH_BIND_NONE,
    ACCOUNT_LOGOUT,
    LOCAL_UNBIND;

    val reason: String get() = name
    val value: String get() = name
}

/** The unbind payload under the names that the options' readers give it. */
typealias UnbindAncsPayload = UnbindReason
typealias ProtocolPayload = UnbindReason
