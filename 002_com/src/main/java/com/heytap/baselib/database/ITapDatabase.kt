package com.heytap.baselib.database

import android.content.ContentValues
import com.heytap.baselib.database.param.QueryParam

/**
 * Database operations keyed by entity Class rather than by table name. There are two ways to group
 * work: doInQueue hands a DbQueueExecutor to the queue, while doTransaction runs its callback on
 * the calling thread. Callers must handle null from insert and rawQueryContent, whereas
 * queryContent, query and rawQuery return non-null lists. Delete and update return affected row
 * counts, so zero means no row matched. InsertType picks the conflict policy: ignore keeps the
 * existing row, and replace overwrites it.
 */
interface ITapDatabase {
    /**
     * The enum Insert type.
     */
    enum class InsertType {
        /**
         * Type insert ignore on conflict insert type.
         */
        TYPE_INSERT_IGNORE_ON_CONFLICT,

        /**
         * Type insert replace on conflict insert type.
         */
        TYPE_INSERT_REPLACE_ON_CONFLICT // 覆盖
    }

    /**
     * 执行sql语句
     * @param sql sql语句
     */
    fun execSql(sql: String)

    /**
     * 批量插入数据集合
     *
     * @param entityList the entity list
     * @param insertType the insert type
     * @return the long [ ]
     */
    fun insert(entityList: List<Any>, insertType: InsertType): Array<Long>?

    /**
     * 删除数据
     * @param whereClause 删除语句信息，例如 where c1=? and c2=?
     * @param classType entity类型，比如： TestEntity.class
     * @return 返回删除的行数
     */
    fun delete(whereClause: String, classType: Class<*>): Int

    /**
     * 更新数据
     * @param values 为列名称和新值的映射，不能是null
     * @param whereClause where语句具体的过滤条件，不能是null ex:name=? and age=?
     * @param classType entity类型，比如： TestEntity.class
     * @return 返回更新的行数
     */
    fun update(values: ContentValues, whereClause: String, classType: Class<*>): Int

    /**
     * 清除队列中的任务且关闭数据库
     */
    fun close()

    /**
     * 执行一些sql语句，ContentValues表示一条记录的表述，内部封装HashMap<String, Object>
     * @param queryParam
     * @param classType entity类型，比如 TestEntity.class
     * @return 查询结果
     */
    fun queryContent(queryParam: QueryParam, classType: Class<*>): List<ContentValues>

    /**
     * 根据QueryParam来组装一条查询语句，并返回一个dao类型的list
     * @param queryParam
     * @param classType t的Class对象
     * @return the list
     */
    fun <T> query(queryParam: QueryParam, classType: Class<T>): List<T>

    /**
     * 根据rawQuery来组装一条查询语句，并返回一个dao类型的list
     * @param sql 查询语句
     * @param classType t的Class对象
     * @return the list
     */
    fun <T> rawQuery(sql: String, classType: Class<T>): List<T>

    /**
     * raw query数据，返回ContentValues集合
     *
     * @param sql sql
     * @return list list
     */
    fun rawQueryContent(sql: String): List<ContentValues>?

    /**
     * 获取表的记录数量
     *
     * @param classType entity类型，比如： TestEntity.class
     * @return the int
     */
    fun queryDataCount(classType: Class<*>): Int

    /**
     * 根据sql语句获取表的记录数量
     *
     * @param classType the class type
     * @param whereClause the where clause
     * @return the int
     */
    fun queryDataCount(classType: Class<*>, whereClause: String): Int

    /**
     * 执行操作在队列中
     *
     * @param queueExecutor the queue executor
     */
    fun doInQueue(queueExecutor: DbQueueExecutor)

    /**
     * 在当前线程执行事务
     *
     * @param callback callback which run in database transaction
     */
    fun doTransaction(callback: IDbTransactionCallback)
}
