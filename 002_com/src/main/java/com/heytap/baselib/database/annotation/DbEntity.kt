package com.heytap.baselib.database.annotation

/**
 * Marks a class as the row type of a table: its name and the schema version that added it.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbEntity(val tableName: String, val addedVersion: Int = 1, val indices: Array<Index> = [])
