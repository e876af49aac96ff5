package lan2

/**
 * Side of a LAN connection: the seeker opens it, the provider accepts it.
 */
enum class ConnectRole {
    SEEKER,
    PROVIDER;

    /** The role's name, for logs. */
    fun getString(): String = name
}
