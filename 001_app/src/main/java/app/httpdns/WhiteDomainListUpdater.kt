package app.httpdns

import com.heytap.httpdns.whilteList.DomainWhiteEntity
import database.helper.DatabaseManager
import database.helper.DatabaseTask

class WhiteDomainListUpdater(private val list: List<DomainWhiteEntity>) :DatabaseTask {

    /**
     * Runs inside the transaction opened by the whiteDomainList setter. An empty list still runs
     * the columnIndex step.
     */
    override fun run(c: DatabaseManager.DatabaseAccess) {
        c.columnIndex(
            DomainWhiteEntity::class.java,
            "",
        )
        c.insertList(list)
    }

}
