package app.framework

/**
 * How a package registers its accessory agents: from the services its config XML declares
 * (STATIC), or at run time through the framework's client API (DYNAMIC).
 */
enum class RegistrationType {
    STATIC,
    DYNAMIC,
}
