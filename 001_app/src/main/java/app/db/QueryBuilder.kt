package app.db

import android.database.sqlite.SQLiteQueryBuilder
import database.BleScanScheduler
import java.io.Serializable

/**
 * Builds one SELECT on a table from the parts of a query filter; create() gives the SQL with its
 * bound arguments, as SqlDatabase.rawQuery takes it.
 */
class QueryBuilder(private val tableName: String?) {
    var distinct: Boolean = false
    var columns: Array<String>? = null
    var selection: String? = null
    var bindArgs: Array<String>? = null
    var groupBy: String? = null
    var having: String? = null
    var orderBy: String? = null
    private var limit: String? = null

    fun limit(limit: String?) {
        this.limit = limit
    }

    fun create(): BleScanScheduler {
        val sql = SQLiteQueryBuilder.buildQueryString(distinct, tableName, columns, selection, groupBy, having, orderBy, limit)
        return BleScanScheduler(sql, bindArgs as Serializable?)
    }
}
