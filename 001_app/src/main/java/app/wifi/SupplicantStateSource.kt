package app.wifi

/**
 * The supplicant states that WifiFactory.buildSupplicantState maps the platform's SupplicantState
 * to; DEFAULT stands for no state.
 */
enum class SupplicantStateSource : SupplicantStateKind {
    DEFAULT,
    DISCONNECTED,
    INTERFACE_DISABLED,
    INACTIVE,
    SCANNING,
    AUTHENTICATING,
    ASSOCIATING,
    ASSOCIATED,
    FOUR_WAY_HANDSHAKE,
    GROUP_HANDSHAKE,
    COMPLETED,
    DORMANT,
    UNINITIALIZED,
    INVALID;

    /** The completed state, that callers compare a connection's state with. */
    val completed: SupplicantStateSource
        get() = COMPLETED

    override fun getState(): SupplicantStateSource = this
}
