package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import java.lang.reflect.Method

/**
 * Puts the argument of one parameter of a config service method into the query it makes: the
 * default value, one field to match, a map of fields to match, or a map to match by likeness.
 * Null arguments add nothing.
 */
abstract class ParameterHandler<T> {
    abstract fun apply(params: EntityQueryParams, value: T?)

    class DefaultValue<T>(val method: Method, val p: Int) : ParameterHandler<T>() {
        override fun apply(params: EntityQueryParams, value: T?) {
            params.defaultValue = value
        }
    }

    class QueryName<T>(val method: Method, val p: Int, val fieldName: String) : ParameterHandler<T>() {
        override fun apply(params: EntityQueryParams, value: T?) {
            if (value != null) params.queryMap[fieldName] = value.toString()
        }
    }

    class QueryMap<T>(val method: Method, val p: Int) : ParameterHandler<T>() {
        override fun apply(params: EntityQueryParams, value: T?) {
            (value as? Map<*, *>)?.forEach { (k, v) -> if (k != null && v != null) params.queryMap[k.toString()] = v.toString() }
        }
    }

    class QueryLike<T>(val method: Method, val p: Int) : ParameterHandler<T>() {
        override fun apply(params: EntityQueryParams, value: T?) {
            (value as? Map<*, *>)?.forEach { (k, v) -> if (k != null && v != null) params.queryLike[k.toString()] = v.toString() }
        }
    }
}
