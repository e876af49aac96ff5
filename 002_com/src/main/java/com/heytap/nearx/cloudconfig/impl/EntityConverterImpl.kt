/*
 * Turns `CoreEntity` rows into typed values and turns query filters into data column keys.
 * `convert` parses `data1` directly for `String` and for primitive or boxed number and boolean
 * targets. Any other target is built reflectively: a no-arg instance has each `@FieldIndex` field
 * (1–19) filled from the matching `dataN` column. `convertQuery` goes the other way, renaming
 * query keys that match annotated fields to `data<index>`. Exceptions are logged and give null or
 * the unchanged query map.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import cloudconfig.annotation.FieldIndex
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.QueryConverter
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.util.LogUtils

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

internal class EntityConverterImpl<T>(val type: Type, val annotations: Array<Annotation>, val retrofit: CloudConfigCtrl) : EntityConverter<CoreEntity, T> , QueryConverter<Map<String,String>> {

    companion object {
        val DEFAULT = object : EntityConverter.Factory() {
            override fun <T> entityConverter(
                    type: Type,
                    annotations: Array<Annotation>,
                    retrofit: CloudConfigCtrl
            ): EntityConverter<CoreEntity, T> {
                return EntityConverterImpl<T>(type, annotations, retrofit)
            }
        }

        val CoreEntityFactory = object : EntityConverter.ConverterFactory() {
            override fun <In, Out> createConverter(retrofit: CloudConfigCtrl,inType:Type, outType: Type): EntityConverter<In, Out> {
                // This factory only builds converters whose input is `CoreEntity`; any other input
                // type is left to the base factory.
                if(inType== CoreEntity::class.java){
                    return EntityConverterImpl<Out>(outType, emptyArray(), retrofit) as EntityConverter<In, Out>
                }else{
                    return super.createConverter(retrofit, inType, outType)
                }
            }

        }
    }

    /**
     * Number targets yield null when parsing fails, e.g. `"12"` to `Int` gives 12 and `"abc"`
     * gives null. Boolean is true only for `"true"` in any case, and every other string gives
     * false.
     */
    override fun convert(value: CoreEntity): T {
        return when (type) {
            String::class.java -> value.data1 as T
            Short::class.java, Short::class.javaObjectType -> value.data1.toShortOrNull() as T
            Int::class.java, Int::class.javaObjectType -> value.data1.toIntOrNull() as T
            Long::class.java, Long::class.javaObjectType -> value.data1.toLongOrNull() as T
            Float::class.java, Float::class.javaObjectType -> value.data1.toFloatOrNull() as T
            Double::class.java, Double::class.javaObjectType -> value.data1.toDoubleOrNull() as T
            Boolean::class.java, Boolean::class.javaObjectType -> java.lang.Boolean.parseBoolean(value.data1) as T
            else -> convertToObj(value) as T
        }
    }

    private fun convertToObj(entity: CoreEntity): T? {
        try {
            // A non-`Class` type, such as a parameterized one, fails this cast. So does a class
            // without an accessible no-arg constructor at `newInstance`. Both are caught below and
            // give null.
            val cls = type as Class<*>
            val obj = cls.newInstance()
            obj?.let {
                val fields = cls.declaredFields
                fields.forEach {
                    it.getAnnotation(FieldIndex::class.java)?.apply {
                        // An index outside 1–19 yields null, so that field keeps its constructor
                        // default.
                        val value = when (index) {
                            1 -> convertToBase(entity.data1, it.type)
                            2 -> convertToBase(entity.data2, it.type)
                            3 -> convertToBase(entity.data3, it.type)
                            4 -> convertToBase(entity.data4, it.type)
                            5 -> convertToBase(entity.data5, it.type)
                            6 -> convertToBase(entity.data6, it.type)
                            7 -> convertToBase(entity.data7, it.type)
                            8 -> convertToBase(entity.data8, it.type)
                            9 -> convertToBase(entity.data9, it.type)
                            10 -> convertToBase(entity.data10, it.type)
                            11 -> convertToBase(entity.data11, it.type)
                            12 -> convertToBase(entity.data12, it.type)
                            13 -> convertToBase(entity.data13, it.type)
                            14 -> convertToBase(entity.data14, it.type)
                            15 -> convertToBase(entity.data15, it.type)
                            16 -> convertToBase(entity.data16, it.type)
                            17 -> convertToBase(entity.data17, it.type)
                            18 -> convertToBase(entity.data18, it.type)
                            19 -> convertToBase(entity.data19, it.type)
                            else -> null

                        }
                        // Unparseable data and unsupported field types give null here and are
                        // skipped rather than written as null.
                        value?.apply {
                            it.isAccessible = true
                            it.set(obj, value)
                        }


                    }
                }
                return obj as?T
            }
        } catch (e: Exception) {
            LogUtils.w("EntityConverterImpl", e.message ?: "convertToObjError", e)
        }
        return null
    }
    /**
     * Only the exact classes listed match, and `Int::class.java` and the like are the primitive
     * classes. A field declared with a boxed type such as `java.lang.Integer` falls to `else`,
     * returns null and is left unset.
     */
    private fun convertToBase(data: String, type: Type): Any?{
        return  when (type) {
            String::class.java -> data
            Short::class.java -> data.toShortOrNull()
            Int::class.java -> data.toIntOrNull()
            Long::class.java -> data.toLongOrNull()
            Float::class.java -> data.toFloatOrNull()
            Double::class.java -> data.toDoubleOrNull()
            Boolean::class.java -> java.lang.Boolean.parseBoolean(data)
            else -> null
        }
    }

    override fun convertQuery(value: Map<String, String>): Map<String, String> {
        try {
            val cls = type as Class<*>
            // `String` targets skip renaming and fall through to return the query unchanged.
            if(Any::class.java.isAssignableFrom(cls)&&cls!= String::class.java){
                val map = ConcurrentHashMap<String, String>()
                val declaredFields = cls.declaredFields
                // Keys naming no declared field are dropped, and so are matching fields without
                // `@FieldIndex`. Example: `{"name":"a"}` with `name` at index 2 becomes
                // `{"data2":"a"}`.
                declaredFields.filter {
                    value.containsKey(it.name)
                }.forEach {
                    it.getAnnotation(FieldIndex::class.java)?.apply {
                        map["data$index"] = value[it.name].toString()

                    }
            }
            return map
        }
        }catch (e: Exception) {
            LogUtils.w("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
    // Reached for `String` targets, non-`Class` types and any caught exception; the caller then
    // gets the original map.
    return value
    }


}
