package com.heytap.baselib.database.annotation

/**
 * An index over some columns of a table.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Index(val name: String, val value: Array<String>)
