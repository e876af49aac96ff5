/*
 * Room generates the SQL behind these suspend methods. Rows are found by package name and config
 * version rather than by id, and only updateRule changes existing rows in place.
 */
package com.oplus.norvono.rule.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

/**
 * 持久化操作Rule的接口
 */
@Dao
interface RuleDao {

    /**
     * Returns the new row id; a Rule whose id is 0 gets a generated key.
     */
    @Insert
    suspend fun addRule(rule: Rule): Long

    @Delete
    suspend fun deleteRules(vararg rule: Rule)

    @Query("select * from rule where package_name = :packageName and config_version = :configVersion")
    suspend fun getRule(packageName: String, configVersion: String): Rule?

    @Query("select * from rule where package_name = :packageName order by config_version desc")
    suspend fun getRecentRule(packageName: String): Rule?

    @Query("select count(*) from rule")
    suspend fun getCount(): Int

    @Query("select config_version from rule where package_name = :packageName")
    suspend fun getPackageVersions(packageName: String): List<String>

    /**
     * Returns the number of rows changed; packageName and configVersion only select the rows and
     * are never rewritten.
     */
    @Query("update rule set app_name = :appName, data = :data, create_time = :createTime, update_time = :updateTime where package_name = :packageName and config_version = :configVersion")
    suspend fun updateRule(appName: String?, packageName: String?, configVersion: String?, data: String?, createTime: String?, updateTime: String?): Int
}
