/*
 * Turns parsed column metadata into SQLite DDL text: create-table, create-index and add-column
 * statements. The create-table and add-column builders map each column's Java class to a SQL type
 * through getColumnType. Every builder returns null instead of SQL when the table name is empty.
 */
package com.heytap.baselib.database.utils

import com.heytap.baselib.database.annotation.parse.result.DbColumnParseResult

class SqlHelper {
    companion object {

        /**
         * 获取创建表的Sql语句
         *
         * TIP 创建表的Sql语句 格式（例如）：
         * create table towns
         * (
         *     _id integer primary key autoincrement,
         *     desc text,
         *     icon blob,
         *     city_code integer not null,
         *     code integer not null,
         *     province_code integer not null,
         *     name text not null
         * )
         *
         * @param tableName 表名
         * @param columnMap 不包含自增列的字段集合 未包含自增列是为了方便遍历
         */
        fun getCreateTableSql(tableName: String?, columnMap: Map<String, DbColumnParseResult>?): String? {
            // A null or empty name, or a null map, yields null. The _id autoincrement column is
            // always added by the builder itself, so the map excludes it.
            if (tableName.isNullOrEmpty()) {
                return null
            }
            if (columnMap == null) {
                return null
            }
            val builder = StringBuilder()
            // index counts every map entry, skipped ones included, so the closing parenthesis is
            // written when the entry at position size is reached.
            var index = 0
            //最后需要处理的字段
            val size: Int = columnMap.size
            // Example: table t with column a (Long) and column b (String, unique) gives "create
            // table t ( _id integer primary key autoincrement, a integer, b text not null
            // unique)".
            builder.apply {
                append("create table ").append(tableName)
                    .append(" ( _id integer primary key autoincrement, ")
                // The map key is only checked for emptiness. The SQL text uses the entry's
                // columnName.
                for ((fieldName, value) in columnMap) {
                    ++index
                    if (fieldName.isEmpty()) {
                        continue
                    }
                    val columnName = value.columnName
                    val column = getColumnType(value.columnType)
                    append(columnName)
                        .append(" ").append(column)
                    //最后验证唯一性
                    if (value.isUnique) {
                        append(" not null unique")
                    }
                    if (index == size) {
                        append(")")
                    } else {
                        append(", ")
                    }
                }
            }
            return builder.toString()
        }

        /**
         * 获取创建索引的Sql语句
         *
         *
         * TIP 创建索引的Sql语句 格式（例如）：
         * CREATE INDEX IF NOT EXISTS id_name ON persons(id, name)
         *
         * @param indexName 索引名称
         * @param tableName 索引所在表的名称
         * @param indexColumnList 索引中包含的字段
         */
        fun getCreateIndicesSql(indexName: String, tableName: String, indexColumnList: List<String>?): String? {
            if (tableName.isEmpty()) {
                return null
            }
            val builder = StringBuilder()
            // With a null or empty column list, the statement ends right after the table name.
            builder.append("CREATE INDEX IF NOT EXISTS $indexName ON $tableName")
            if (!indexColumnList.isNullOrEmpty()) {
                builder.append("(")
                var index = 0
                // Columns are joined with ", ", so [id, name] gives "(id, name)".
                for (iterator in indexColumnList) {
                    if (index == 0) {
                        builder.append(iterator)
                    } else {
                        builder.append(", $iterator")
                    }
                    index++
                }
                builder.append(")")
            }
            return builder.toString()
        }

        /**
         * 获取增加列的Sql语句
         *
         *
         * TIP 添加列的Sql语句 格式（例如）：
         * "ALTER TABLE students ADD COLUMN classNum VARCHAR(20) NOT NULL UNIQUE"
         *
         * @param tableName 表名
         * @param column 要添加的列信息
         */
        fun getNewColumnSql(tableName: String, column: DbColumnParseResult): String? {
            if (tableName.isEmpty()) {
                return null
            }
            val builder = StringBuilder()
            builder.apply {
                // Example: table s with a unique String column c gives "ALTER TABLE s ADD COLUMN c
                // text NOT NULL UNIQUE".
                append("ALTER TABLE $tableName")
                append(" ADD COLUMN ${column.columnName}")
                append(" ${getColumnType(column.columnType)}")
                if (column.isUnique) {
                    append(" NOT NULL UNIQUE")
                }
            }
            return builder.toString()
        }

        /**
         * 获取javaClass == int，long，boolean等类型 对应的Sql中的数据类型
         *
         * @param columnType
         */
        private fun getColumnType(columnType: Class<*>?): String? {
            if (columnType == null) {
                return null
            }
            // Int, Long and Boolean map to integer; Double and Float map to real; ByteArray maps
            // to blob; String and List map to text. Any other class, like null, gives null.
            var type: String? = null
            if (columnType == Int::class.java
                || columnType == Int::class.java
                || columnType == Long::class.java
                || columnType == Long::class.java
                || columnType == Boolean::class.java
                || columnType == Boolean::class.java
            ) {
                type = "integer"
            } else if (columnType == Double::class.java
                || columnType == Double::class.java
                || columnType == Float::class.java
                || columnType == Float::class.java
            ) {
                type = "real"
            } else if (columnType == ByteArray::class.java) {
                type = "blob"
            } else if (columnType == String::class.java || columnType == List::class.java) {
                type = "text"
            }
            return type
        }
    }
}
