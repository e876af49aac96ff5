package app.contract

/**
 * isSupportQuavaFen only requires that an instance is present, not its field values.
 */
data class PgyClientInfo(
    val clientAppId: String,
    val clientAppSecret: String,
    val clientBaseUrl: String
) {
    override fun toString(): String {
        return "PgyClientInfo(" +
            "clientAppId='$clientAppId', " +
            "clientAppSecret='***', " +
            "clientBaseUrl='$clientBaseUrl')"
    }
}
