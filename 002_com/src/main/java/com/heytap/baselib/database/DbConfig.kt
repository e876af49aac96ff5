package com.heytap.baselib.database

/** A database by name, at a schema version, holding the tables of [dbEntityClasses]. */
class DbConfig(val dbName: String, val dbVersion: Int, val dbEntityClasses: Array<Class<*>>)
