/*
 * Holds optional SQL query clauses, from distinct and columns through selection arguments,
 * grouping, ordering and limit.
 */
package scan.filter

class ScanFilter2(
    val distinct: Boolean = false,
    val columns: Array<String>? = null,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: String? = null,
)
