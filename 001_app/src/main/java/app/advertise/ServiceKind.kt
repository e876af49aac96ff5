package app.advertise

/** Who a service is advertised for: this program's own devices or every device. */
enum class ServiceKind {
    INTERNAL,
    EXTERNAL,
}
