/*
 * Builds a SQLite "create trigger if not exists" statement from a name, a table, an optional
 * condition, a body, the timing and an operation type. generateSql asks getOperationStr for the
 * operation clause, and it returns null when any required part is missing.
 */
package com.heytap.baselib.database.entity

import android.text.TextUtils

/**
 * @description TIP 定义触发器的基本属性
 */
class DbTrigger(
    /**
     * 触发器名称
     */
    private val mName: String,
    /**
     * 触发器应用表名称
     */
    private val mTableName: String,
    /**
     * 触发条件
     */
    private val mWhen: String,
    /**
     * When中的执行语句
     */
    private val mDoSql: String,
    /**
     * 是否是After [before/after]
     */
    private val isAfter: Boolean,
    /**
     * 触发器类型
     */
    private val mOperationType: Int
) {


    /**
     * 生成Sql语句
     */
    fun generateSql(): String? {
        // The condition may be empty, but the name, the table and the body are all required. A
        // null result tells the caller there is no usable statement.
        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mTableName) || TextUtils.isEmpty(
                mDoSql
            )
        ) {
            return null
        }
        val operationStr: String? = getOperationStr(mOperationType)
        if (TextUtils.isEmpty(operationStr)) {
            return null
        }
        val builder = StringBuilder()
        // Example: name t1, table a, after, TYPE_INSERT, an empty condition and body x give
        // "create trigger if not exists t1 after insert on a for each row begin x; end;".
        builder.apply {
            append("create trigger if not exists ").append(mName)
                .append(if (isAfter) " after " else " before ")
                .append(operationStr) //添加执行效果
                .append(mTableName)
            if (!TextUtils.isEmpty(mWhen)) {
                append(" ")
                append(mWhen)
            }
            append(" for each row begin ") //固定语法
                .append(mDoSql).append("; end;") //结束
        }
        return builder.toString()
    }

    companion object {
        /**
         * 创建时触发
         */
        const val TYPE_INSERT: Int = 0

        /**
         * 更新时触发
         */
        const val TYPE_UPDATE: Int = 1

        /**
         * 删除时触发
         */
        const val TYPE_DELETE: Int = 2
    }

    /**
     * Maps the TYPE_ constants to clause text ending in "on " so the table name can follow
     * directly. Any other value gives null, which makes generateSql return null.
     */
    private fun getOperationStr(operationType: Int): String? {
        var str: String? = null
        if (operationType == TYPE_INSERT) {
            str = "insert on "
        } else if (operationType == TYPE_UPDATE) {
            str = "update on "
        } else if (operationType == TYPE_DELETE) {
            str = "delete on "
        }
        return str
    }
}
