/*
 * Validates, by reflection, the parameters of a method passed in with a CloudConfigCtrl. The
 * Builder captures the method's annotations, generic parameter types and per-parameter annotations
 * once, at construction. Its checks take a parameter index p and that parameter's Type, and they
 * report failures through AppUtils.buildParameterError, which receives the method and the index.
 * ConfigRequest itself only holds a name and an array of parameter handlers.
 */
package app.condition

import app.mapping.AppUtils
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import cloudconfig.proxy.ParameterHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ConfigRequest(val name: String?, val handlers: Array<ParameterHandler<Any>?>?) {

    class Builder(
        val ctrl: CloudConfigCtrl,
        val method: Method
    ) {
        val methodAnnotations: Array<Annotation> = method.annotations
        val parameterTypes: Array<Type>
        val parameterAnnotations: Array<Array<Annotation>> = method.parameterAnnotations

        var handlers: Array<ParameterHandler<Any>>? = null

        /**
         * Checks that a @QueryMap or @QueryLike parameter is a Map whose keys are String.
         */
        fun parseQueryMap(p: Int, type: Type) {
            // Runs first, so a parameter type containing a type variable fails here before any Map
            // resolution is tried.
            checkParameterType(p, type)
            val rawParameterType = AppUtils.getRawClass(type)
            val isMap = Map::class.java.isAssignableFrom(rawParameterType)
            if (!isMap) {
                throw AppUtils.buildParameterError(
                    method,
                    p,
                    "@QueryMap or @QueryLike parameter type must be Map."
                )
            }

            val mapType = if (Map::class.java.isAssignableFrom(rawParameterType)) {
                TypeResolver.resolve(
                    type,
                    rawParameterType,
                    TypeResolver.getGenericSupertype(type, rawParameterType, Map::class.java)
                )
            } else {
                throw IllegalArgumentException()
            }

            if (mapType is ParameterizedType) {
                // The returned Type must be exactly the String class object, and any other Type
                // makes the check fail with that type in the message.
                val valueType = AppUtils.getFirstTypeArgument(mapType)
                if (String::class.java != valueType) {
                    throw AppUtils.buildParameterError(
                        method,
                        p,
                        "@QueryMap or @QueryLike keys must be of type String: " + valueType
                    )
                }
            } else {
                // Reached when the resolved Map type carries no type arguments, so its key type
                // cannot be checked.
                throw AppUtils.buildParameterError(
                    method,
                    p,
                    "Map must include generic types (e.g., Map<String, String>)"
                )
            }
        }

        /**
         * Rejects parameter types that contain a type variable or wildcard.
         */
        fun checkParameterType(p: Int, type: Type) {
            val isTypeVariable = AppUtils.containsTypeVariable(type)
            if (isTypeVariable) {
                throw AppUtils.buildParameterError(
                    method,
                    p,
                    "Parameter type must not include a type variable or wildcard: $type"
                )
            }
        }

        init {
            var genericParameterTypes: Array<Type>
            // If reading the generic signature throws an Exception, for example because a type it
            // names cannot be loaded, parameterTypes falls back to an empty array instead of
            // failing construction.
            try {
                genericParameterTypes = method.genericParameterTypes
            } catch (ignored: Exception) {
                genericParameterTypes = arrayOf()
            }
            parameterTypes = genericParameterTypes
        }
    }
}
