package app.advertise

/** How a service advert is carried: one app service of its own, or a system service. */
enum class ServiceType {
    SINGLE_SERVICE,
    SYSTEM_SERVICE,
}
