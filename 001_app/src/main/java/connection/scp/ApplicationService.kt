package connection.scp

/** Service an SCP session carries; application data is the only one. */
enum class ApplicationService {
    APPLICATION_SERVICE,
}
