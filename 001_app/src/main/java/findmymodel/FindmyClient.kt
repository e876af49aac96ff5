package findmymodel

/** A client of the find-my service, identified by its package and the id it gave. */
data class FindmyClient(
    val packageName: String?,
    val clientId: String?,
    val clientName: String?,
) {
    /** Package and client id, as the service's logs name a client. */
    val identity: String
        get() = "$packageName:$clientId"
}
