package app.talvono

/**
 * The side of an SCP connection an event belongs to: OPENED for the one that opened it (client),
 * ACCEPTED for the one that accepted it (server). Its ordinal is the reported connect role.
 */
enum class ConnectStage {
    OPENED,
    ACCEPTED
}
