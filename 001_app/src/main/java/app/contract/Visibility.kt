package app.contract

/**
 * Which users may see an advertised service (DiscoverableServiceUserType PRIVATE and PUBLIC).
 */
enum class Visibility {
    PRIVATE,
    PUBLIC,
}
