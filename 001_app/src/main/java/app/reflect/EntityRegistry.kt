package app.reflect

import com.heytap.baselib.database.annotation.DbEntity
import com.heytap.baselib.database.annotation.DbFiled
import com.heytap.baselib.database.annotation.parse.result.DbColumnParseResult
import com.heytap.baselib.database.utils.SqlHelper
import model.Descriptor

/**
 * The tables of a database, read from the @DbEntity classes registered with it and their @DbFiled
 * fields: each table's name and version, its indexes, and each column's name, type, uniqueness and
 * version. DatabaseManager builds its schema from it, and the row mapping reads it as a
 * ClassInfoSource.
 */
class EntityRegistry : ClassInfoSource {

    /** One entity class: its table name, the schema version that added it, its indexes by name. */
    class TableInfo(val tag: String, val version: Int, val items: Map<String, List<String>>)

    /** One field: its column name and type, whether it is unique, the version that added it. */
    class FieldInfo(
        val fieldName: String,
        val targetClass: Class<*>,
        val required: Boolean,
        val version: Int,
        val description: String? = null,
    )

    /** Registered entity classes, in the order they were registered. */
    val containers = LinkedHashMap<Class<*>, TableInfo>()

    /** Per entity class, its columns keyed by the field's name. */
    val fieldDescriptors = HashMap<Class<*>, Map<String, FieldInfo>>()

    /** Classes without @DbEntity, and null entries, are skipped. */
    fun register(types: Array<Class<*>?>) {
        for (type in types) {
            val entity = type?.getAnnotation(DbEntity::class.java) ?: continue
            containers[type] = TableInfo(
                entity.tableName,
                entity.addedVersion,
                entity.indices.associate { it.name to it.value.toList() },
            )
            val fields = LinkedHashMap<String, FieldInfo>()
            var cls: Class<*>? = type
            while (cls != null && cls != Any::class.java) {
                for (field in cls.declaredFields) {
                    val column = field.getAnnotation(DbFiled::class.java) ?: continue
                    if (fields.containsKey(field.name)) continue
                    fields[field.name] = FieldInfo(
                        column.dbColumnName.ifEmpty { field.name },
                        field.type,
                        column.isUnique,
                        column.addedVersion,
                    )
                }
                cls = cls.superclass
            }
            fieldDescriptors[type] = fields
        }
    }

    /** The statement that creates the class's table, or null when the class is not registered. */
    fun createTableSql(cls: Class<*>?): String? {
        val table = containers[cls] ?: return null
        val columns = fieldDescriptors[cls].orEmpty().mapValues {
            DbColumnParseResult(it.value.fieldName, it.value.targetClass, it.value.required, it.value.version)
        }
        return SqlHelper.getCreateTableSql(table.tag, columns)
    }

    override fun getTag(cls: Class<*>): String? = containers[cls]?.tag

    override fun getHandlers(cls: Class<*>): Map<String, Descriptor> =
        fieldDescriptors[cls].orEmpty().mapValues {
            Descriptor().apply {
                name = it.value.fieldName
                targetClass = it.value.targetClass
                version = it.value.version
                enabled = it.value.required
                description = it.value.description
            }
        }

    companion object {
        /** The column type SQLite stores a field of this class as, or null for other classes. */
        @JvmStatic
        fun sqlColType(cls: Class<*>?): String? = when (cls) {
            Int::class.javaPrimitiveType, Int::class.javaObjectType,
            Long::class.javaPrimitiveType, Long::class.javaObjectType,
            Short::class.javaPrimitiveType, Short::class.javaObjectType,
            Byte::class.javaPrimitiveType, Byte::class.javaObjectType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "integer"
            Double::class.javaPrimitiveType, Double::class.javaObjectType,
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> "real"
            ByteArray::class.java -> "blob"
            String::class.java, List::class.java -> "text"
            else -> null
        }

        /**
         * The default a column added to existing rows takes: the given text when there is one,
         * else 0 for a primitive number or flag, else none.
         */
        @JvmStatic
        fun defaultValueOf(cls: Class<*>?, description: String?): String? = when {
            !description.isNullOrEmpty() -> description
            cls != null && cls.isPrimitive -> "0"
            else -> null
        }
    }
}
