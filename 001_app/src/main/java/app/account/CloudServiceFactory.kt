package app.account

/**
 * The one factory of the account cloud services, made on the first request.
 */
class CloudServiceFactory {
    companion object {
        @JvmField
        var instance: CloudServiceFactory? = null
    }
}
