package com.heytap.baselib.database.annotation.parse.result

import com.heytap.baselib.database.annotation.Index

/**
 * Result entity of {@link DbTable} parse.
 *
 */
class DbTableParseResult {
    /**
     * added version
     */
    var addedVersion = 0
    /**
     * table name.
     */
    var tableName: String? = null
    /**
     * table index.
     */
    var indices: Array<Index> = arrayOf()
}
