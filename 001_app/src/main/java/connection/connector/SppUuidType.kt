package connection.connector

/** Which insecure server (service UUID) an insecure SPP connector listens on and connects to. */
enum class SppUuidType {
    DD15,
    GATT,
    INSECURE_SPP,
}
