package cloudconfig.proxy

import app.condition.RequestParams
import java.lang.reflect.Method

/**
 * Puts the value of one parameter of a config proxy method into the query it builds: a @RawParam
 * value is the default, a @FieldName value one query field, a @HeaderParam map the query fields
 * to match, a @ConfigParam map the fields to match by likeness. Null values add nothing.
 */
abstract class ParameterHandler<T> {

    abstract fun apply(request: RequestParams, value: T?)

    class DefaultHandler<T>(val method: Method, val index: Int) : ParameterHandler<T>() {
        override fun apply(request: RequestParams, value: T?) {
            request.defaultValue = value
        }
    }

    class QueryHandler<T>(val method: Method, val index: Int, val fieldName: String) : ParameterHandler<T>() {
        override fun apply(request: RequestParams, value: T?) {
            if (value != null) {
                request.queryMap[fieldName] = value.toString()
            }
        }
    }

    class PathHandler<T>(val method: Method, val index: Int) : ParameterHandler<T>() {
        override fun apply(request: RequestParams, value: T?) {
            (value as? Map<*, *>)?.forEach { (key, item) ->
                if (key != null && item != null) request.queryMap[key.toString()] = item.toString()
            }
        }
    }

    class FieldHandler<T>(val method: Method, val index: Int) : ParameterHandler<T>() {
        override fun apply(request: RequestParams, value: T?) {
            (value as? Map<*, *>)?.forEach { (key, item) ->
                if (key != null && item != null) request.queryLike[key.toString()] = item.toString()
            }
        }
    }
}
