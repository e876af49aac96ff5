/*
 * Hands a whole white-domain list to the database in one DatabaseTask.
 */
package app.httpdns

import com.heytap.httpdns.whilteList.DomainWhiteEntity
import database.helper.DatabaseManager
import database.helper.DatabaseTask

class WhiteDomainListUpdater(private val list: List<DomainWhiteEntity>) :DatabaseTask {

    override fun run(access: DatabaseManager.DatabaseAccess) {
        // Unlike the other updaters, columnIndex gets no host or key condition here.
        access.columnIndex(
            DomainWhiteEntity::class.java,
            "",
        )
        access.insertList(list)
    }

}
