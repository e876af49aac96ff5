package pair2

/**
 * The side a device takes in pairing and connecting: the seeker starts it, the provider answers.
 */
enum class DeviceRole {
    SEEKER,
    PROVIDER
}
