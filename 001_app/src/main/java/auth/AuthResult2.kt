package auth

/**
 * The verified authorization of a calling package, kept per device id in the session cache: for
 * each capability name (e.g. "tingle") the permission it grants and which callers it lets in.
 */
class AuthResult2(val permissions: Map<String, Permission>) {
    class Permission(val allowedCallers: Set<String>)
}
