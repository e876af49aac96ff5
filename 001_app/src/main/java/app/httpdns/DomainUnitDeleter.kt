package app.httpdns

import com.heytap.httpdns.domainUnit.DomainUnitEntity
import database.helper.DatabaseManager
import database.helper.DatabaseTask

/**
 * Deletes the domain unit entries of a host, limited to one aug if given.
 */
class DomainUnitDeleter(
    val dao: HttpDnsDao,
    val aug: String?,
    val host: String?
) : DatabaseTask {

    override fun run(access: DatabaseManager.DatabaseAccess) {
        // quotes are doubled so host and aug stay inside the SQL literals
        val safeHost = host?.replace("'", "''")
        val safeAug = aug?.replace("'", "''")
        // A null or empty aug deletes every entry of the host. Otherwise only entries with that
        // aug are deleted.
        var parts: String? = ""
        if (aug.isNullOrEmpty()) {
            parts = parts + "host = '" + safeHost + "'"
        } else {
            parts = parts + "host='" + safeHost + "' and aug='" + safeAug + "'"
        }
        val doInsert = access.columnIndex(DomainUnitEntity::class.java, parts)
        // Without a logger, the result is not logged.
        val logger = dao.logger ?: return
        logger.debug("HttpDnsDao", "updateDnUnitSet del $host: $doInsert")
    }
}
