package app.advertise

/** Who may use an advertised service: only its owner, anyone, or the program itself. */
enum class ServiceUsageKind {
    PRIVATE,
    PUBLIC,
    INTERNAL,
}
