/*
 * Converts stored CoreEntity rows into a target type, and rewrites query maps so that they use the
 * entity's column names. Those columns are the string fields data1 upward. The factory builds one
 * converter per requested Type. convertToObj parses data1 for scalar targets; for other targets it
 * fills the FieldIndex-annotated fields of a new instance. toMap renames query keys that match
 * field names to those fields' dataN columns. In both directions the FieldIndex annotation links a
 * class field to a column. Reflection errors are logged and answered with a fallback instead of
 * being thrown.
 */
package app.cloudconfig.client

import app.log4.LogFacade
import cloudconfig.annotation.FieldIndex
import cloudconfig.api.ConverterAdapter
import cloudconfig.api.MapConverter
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import java.lang.reflect.Field
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Each instance serves the one target Type passed to its constructor, and acts as both the
 * row-to-object adapter and the query-map converter.
 */
internal class EntityConverter<T : Any> :
    ConverterAdapter<CoreEntity, T>, MapConverter<Map<String, String>, Map<String, String>> {

    companion object {
        /**
         * Placeholder instance with no members overridden.
         */
        @JvmField
        val defaultFactory: ConverterAdapter.Placeholder = object :
            ConverterAdapter.Placeholder {}

        @JvmField
        val factory: ConverterAdapter.Factory = object : ConverterAdapter.Factory {
            // Returns a fresh converter bound to the requested type; the ctrl argument is not
            // read.
            override fun create(ctrl: CloudConfigCtrl, type: Type): ConverterAdapter<*, *>? {
                return if (CoreEntity::class.java == CoreEntity::class.java) {
                    EntityConverter<Any>(type)
                } else {
                    null
                }
            }
        }

        /**
         * Parses one column string into a field's type. Unparsable numbers give null, and Boolean
         * is true only for the text true in any letter case. Int::class.java and its siblings are
         * the primitive classes, so fields declared with nullable (boxed) types match no branch
         * and get null.
         */
        private fun convertValue(value: String, type: Class<*>): Any? {
            return if (type == String::class.java) {
                value
            } else {
                when {
                    type == Short::class.java -> value.toShortOrNull()
                    type == Int::class.java -> value.toIntOrNull()
                    type == Long::class.java -> value.toLongOrNull()
                    type == Float::class.java -> value.toFloatOrNull()
                    type == Double::class.java -> value.toDoubleOrNull()
                    type == Boolean::class.java -> value.toBoolean()
                    else -> null
                }
            }
        }
    }

    /**
     * Example: a field named level, annotated with FieldIndex index 3, and the query {level=5}
     * give {data3=5}. Query keys with no matching annotated field are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    override fun toMap(query: Map<String, String>): Map<String, String> {
        try {
            // A type that is not a Class, such as a parameterized type or null, makes this cast
            // throw and ends in the catch below.
            val targetClass = type as Class<T>
            // Any::class.java is Object, to which every class is assignable, so this test only
            // rules out String targets.
            if (Any::class.java.isAssignableFrom(targetClass) && targetClass != String::class.java) {
                val queryMap = ConcurrentHashMap<String, String>()
                val declaredFields = targetClass.declaredFields
                val validFields = ArrayList<Field>()
                for (field in declaredFields) {
                    if (query.containsKey(field.name)) {
                        validFields.add(field)
                    }
                }

                validFields.forEach { field ->
                    val fieldIndex = field.getAnnotation(FieldIndex::class.java)
                    fieldIndex?.let { index ->
                        queryMap["data${index.index}"] = "${query[field.name]}"
                    }
                }
                return queryMap
            }
        } catch (e: Exception) {
            val message = e.message ?: "convertQueryError"
            val args = arrayOf<Any>()
            LogFacade.logger?.e("EntityConverterImpl", message, e, args)
        }

        // Reached for String targets and after any failure, so the caller gets its own query back
        // unchanged.
        return query
    }

    /**
     * Set once by the constructor; a null here sends every reflective path into its catch block.
     */
    private val type: Type?

    constructor(targetType: Type?) {
        this.type = targetType
    }

    @Suppress("UNCHECKED_CAST")
    override fun convertToObj(entity: CoreEntity): T? {
        // Scalar targets read only data1; any other type is treated as a class to build by
        // reflection.
        val result: Any? = when {
            type == String::class.java -> entity.data1
            type == Short::class.java -> entity.data1.toShortOrNull()
            type == Int::class.java -> entity.data1.toIntOrNull()
            type == Long::class.java -> entity.data1.toLongOrNull()
            type == Float::class.java -> entity.data1.toFloatOrNull()
            type == Double::class.java -> entity.data1.toDoubleOrNull()
            type == Boolean::class.java -> entity.data1.toBoolean()
            else -> {
                try {
                    val targetClass = type as Class<T>
                    // newInstance needs an accessible no-argument constructor; without one it
                    // throws and the method returns null.
                    val instance = targetClass.newInstance()
                    if (instance != null) {
                        for (field in targetClass.declaredFields) {
                            val annotation = field.getAnnotation(FieldIndex::class.java)
                            val index = annotation?.index
                            // Indices 1 to 19 select the matching dataN column. A missing
                            // annotation or any other index leaves the field at its constructor
                            // default.
                            val value = when (index) {
                                1 -> convertValue(entity.data1, field.type)
                                2 -> convertValue(entity.data2, field.type)
                                3 -> convertValue(entity.data3, field.type)
                                4 -> convertValue(entity.data4, field.type)
                                5 -> convertValue(entity.data5, field.type)
                                6 -> convertValue(entity.data6, field.type)
                                7 -> convertValue(entity.data7, field.type)
                                8 -> convertValue(entity.data8, field.type)
                                9 -> convertValue(entity.data9, field.type)
                                10 -> convertValue(entity.data10, field.type)
                                11 -> convertValue(entity.data11, field.type)
                                12 -> convertValue(entity.data12, field.type)
                                13 -> convertValue(entity.data13, field.type)
                                14 -> convertValue(entity.data14, field.type)
                                15 -> convertValue(entity.data15, field.type)
                                16 -> convertValue(entity.data16, field.type)
                                17 -> convertValue(entity.data17, field.type)
                                18 -> convertValue(entity.data18, field.type)
                                19 -> convertValue(entity.data19, field.type)
                                else -> null
                            }
                            // A null value, from an empty column or a failed parse, never
                            // overwrites the field's default.
                            if (value != null) {
                                field.isAccessible = true
                                field.set(instance, value)
                            }
                        }
                        instance
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // Reflection failures are logged and become a null result rather than
                    // propagating.
                    val message = e.message ?: "convertToObjError"
                    val args = arrayOf<Any>()
                    LogFacade.logger?.e("EntityConverterImpl", message, e, args)
                    null
                }
            }
        }
        // Unchecked cast: the caller's T must match the Type this converter was built with.
        return result as T?
    }
}
