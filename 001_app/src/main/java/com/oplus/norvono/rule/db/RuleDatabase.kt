/*
 * Declares the Room database over the rule table and caches one DAO in a lazy property.
 */
package com.oplus.norvono.rule.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * 数据库
 */
@Database(
    entities = [Rule::class], version = 1
)
abstract class RuleDatabase : RoomDatabase() {

    val ruleDao: RuleDao by lazy {
        createDao()
    }

    abstract fun createDao(): RuleDao
}
