package com.heytap.baselib.database.annotation.parse.result

/**
 * Result of parsing one {@link com.heytap.baselib.database.annotation.DbFiled} field.
 */
class DbColumnParseResult(
    var columnName: String = "",
    var columnType: Class<*>? = null,
    var isUnique: Boolean = false,
    var addedVersion: Int = 1
)
