package lan2

/**
 * Side of a LAN connection: the seeker opens it, the provider accepts it.
 */
enum class ConnectRole {
    /** No role: first, so that the seeker and the provider have the ordinals 1 and 2 that LanConnectManager reads. */
    NONE,
    SEEKER,
    PROVIDER;

    /** The role's name, for logs. */
    fun getString(): String = name
}
