package accessory

/** Side an accessory takes on its link; UNKNOWN until the framework's role code tells. */
enum class AccessoryRole {
    UNKNOWN,
    CLIENT,
    SERVER,
}
