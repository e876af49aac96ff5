/*
 * Wraps the Rule DAO for callers. The two writes return cold Flows that run their query only when
 * collected and emit one number, while the reads are suspend calls passed straight to the DAO.
 * Every repository gets its DAO through the one process-wide manager, so all repositories share
 * one database.
 */
package com.oplus.norvono.rule.db

import android.content.Context
import com.oplus.norvono.util.formatServerDateStr
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 为对Rule进行持久化操作的Repository
 *
 * RuleDao使用suspend修饰DAO方法，因此Repository中会包装为Flow<Type>定义的方法，
 * 来提供重要的数据库操作
 */
class RuleDBRepository(context: Context) {

    /**
     * This is a shared singleton, so closeDB here closes the database for every holder of the
     * manager.
     */
    private var mRuleDBManager: RuleDatabaseManager = RuleDatabaseManager.get(context)

    /**
     * 向数据库中添加Rule
     *
     * @param rule 一条Rule数据
     */
    fun addRule(rule: Rule): Flow<Long> {
        return flow {
            val dao = mRuleDBManager.getDao()
            // This overwrites the time fields on the caller's own Rule object before the insert,
            // so the passed object keeps the formatted values. The Flow emits the new row id.
            rule.create_time = rule.create_time?.formatServerDateStr()
            rule.update_time = rule.update_time?.formatServerDateStr()
            val ruleID = dao.addRule(rule)
            emit(ruleID)
        }
    }

    /**
     * 更新数据库中的某一个Rule
     *
     * @param rule 需要更新的一条Rule数据
     */
    fun updateRule(rule: Rule): Flow<Int> {
        return flow {
            val dao = mRuleDBManager.getDao()
            // Rows are matched by package_name and config_version, and the other columns are
            // rewritten; id is ignored. The Flow emits the changed-row count, which is 0 when no
            // row matches.
            val count =
                dao.updateRule(
                    rule.app_name, rule.package_name, rule.config_version,
                    rule.data, rule.create_time?.formatServerDateStr(), rule.update_time?.formatServerDateStr()
                )
            emit(count)
        }
    }

    /**
     * 获取数据库中某一条Rule，使用包名和配置版本号进行识别
     *
     * @param packageName 包名
     * @param configVersion 配置版本号
     */
    suspend fun getRule(packageName: String, configVersion: String): Rule? {
        return mRuleDBManager.getDao().getRule(packageName, configVersion)
    }

    /**
     * 获取数据库中，某个包名对应的最新一条Rule
     *
     * @param packageName 包名
     */
    suspend fun getRecentRule(packageName: String): Rule? {
        return mRuleDBManager.getDao().getRecentRule(packageName)
    }

    /**
     * 获取数据库中某个包名所有的版本号
     *
     * @param packageName 包名
     */
    suspend fun getPackageVersions(packageName: String): List<String> {
        return mRuleDBManager.getDao().getPackageVersions(packageName)
    }

    /**
     * 关闭数据库实例
     */
    fun closeDB() {
        mRuleDBManager.closeDB()
    }
}
