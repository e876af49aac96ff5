/*
 * Holds one set of query options. Every option defaults to false or null, and limit is passed as
 * text.
 */
package com.heytap.baselib.database.param

class QueryParam(
    val isDistinct: Boolean = false,
    val columns: Array<String>? = null,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: String? = null)
