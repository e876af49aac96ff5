package com.heytap.baselib.database.annotation

/**
 * Maps a field to a column of its entity's table.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbFiled(val dbColumnName: String = "", val isUnique: Boolean = false, val addedVersion: Int = 1)
