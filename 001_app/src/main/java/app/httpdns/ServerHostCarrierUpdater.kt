/*
 * Writes the server hosts kept under one preset host, stamping a carrier on each.
 */
package app.httpdns

import android.database.DatabaseUtils
import com.heytap.httpdns.serverHost.ServerHostInfo
import database.helper.DatabaseManager
import database.helper.DatabaseTask
import java.util.ArrayList

class ServerHostCarrierUpdater(
    private val presetHost: String,
    private val carrier: String?,
    private val serverHosts: ArrayList<ServerHostInfo>

) : DatabaseTask {

    override fun run(access: DatabaseManager.DatabaseAccess) {
        access.columnIndex(
            ServerHostInfo::class.java,
            "presetHost = ${DatabaseUtils.sqlEscapeString(presetHost)}",
        )

        // This mutates the caller's ServerHostInfo objects before the insert, and a null carrier
        // is stored as an empty string.
        serverHosts.forEach {
            it.carrier = carrier ?: ""
        }

        access.insertList(serverHosts)
    }
}
