package app.peer

/**
 * How a service came to be known: registered up front (STATIC) or made at run time for a
 * connection (DYNAMIC).
 */
enum class ServiceType {
    STATIC,
    DYNAMIC,
}
