/*
 * Turns one reflected interface method into a MethodParams record holding its config id, the
 * method itself and one parameter handler per parameter. MethodParams.parseAnnotations creates a
 * Builder, whose init reads the method's annotations and generic parameter types. Builder.build
 * then reads the method annotations to get the id and the nonull flag, and checks the config type
 * against the controller's trace for that id. Last, it maps each parameter's annotations to at
 * most one handler. Builder owns the handler array until build passes it to the new record.
 */
package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import cloudconfig.annotation.RawParam as Default
import cloudconfig.annotation.ConfigMethod as Key
import cloudconfig.annotation.ConfigParam as QueryLike
import cloudconfig.annotation.HeaderParam as QueryMap
import cloudconfig.annotation.FieldName as QueryName
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import com.heytap.nearx.cloudconfig.util.getParameterUpperBound
import com.heytap.nearx.cloudconfig.util.getRawType
import com.heytap.nearx.cloudconfig.util.hasUnresolvableType
import com.heytap.nearx.cloudconfig.util.methodError
import com.heytap.nearx.cloudconfig.util.parameterError

import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 定义接口中一个方法：method = 一个方法对应一个config
 */
class MethodParams private constructor(
        /**
         * 每一个方法只允许一个 Id
         */
        internal val moduleId: String, internal val method: Method, internal val parameterHandlers: Array<ParameterHandler<Any?>?>) {

    internal class Builder(private val cloudConfigCtrl: CloudConfigCtrl, private val method: Method) {
        private val methodAnnotations: Array<Annotation>
        private val parameterAnnotationsArray: Array<Array<Annotation>>
        private val parameterTypes: Array<Type>
        /**
         * Stays null until parseParameterHandlerAnnotation fills it, so build must call that step
         * before reading the array with the non-null assertion.
         */
        private var parameterHandlers: Array<ParameterHandler<Any?>?>? = null

        fun build(): MethodParams {
            // Method annotations are parsed first because their nonull flag decides whether a
            // Default parameter is required in the next step.
            val idinfo = parseMethodAnnotation()
            parseParameterHandlerAnnotation(idinfo.second)

            return MethodParams(idinfo.first, method, parameterHandlers!!)
        }

        /**
         * @return 返回产品ID
         */
        private fun parseMethodAnnotation(): Pair<String, Boolean> {
            // id and nonull keep these starting values unless a Key annotation is found. exp stays
            // -1 in that case too, and a Key annotation sets it to 0.
            var id = ""
            var exp = -1
            var nonull = false

            for (annotation in methodAnnotations) {
                when (annotation) {
                    is Key -> {
                        // A second Key annotation on the same method is reported through
                        // methodError, because only one id is allowed per method.
                        if (id.isNotBlank()) {
                            methodError(method, "unsupport duplicate Key annotation")
                        }
                        id = annotation.configId
                        nonull = annotation.nonull
                        exp = 0
                    }
                }
            }
            // Without a Key annotation, the id comes from the controller's info for the declaring
            // interface. An id that is still blank after that is rejected.
            if (id.isBlank()) {
                id = cloudConfigCtrl.innerConfigInfo(method.declaringClass).first
            }

            if (id.isBlank()) {
                throw IllegalArgumentException("Key method annotation is required.")
            }

            val internalTrace = cloudConfigCtrl.trace(id)
            // exp is still -1 only when no Key annotation was seen, and then it takes the second
            // value of the declaring interface's info.
            if (exp == -1){
                exp = cloudConfigCtrl.innerConfigInfo(method.declaringClass).second
            }

            //处理type
            //判断是否赋值
            if (internalTrace.configType == 0) {
                // A trace whose configType is 0 takes exp when exp is positive, so exp 2 sets it
                // to 2; otherwise it falls back to 1 and logs a warning. A trace that already has
                // a type keeps it, and only a warning is logged when exp differs.
                if (exp > 0) {
                    internalTrace.configType = exp
                } else {
                    internalTrace.configType = 1
                    cloudConfigCtrl.logger.w("MethodParams", "ConfigType类型未设置!....请检查Type类型参数设置! ")
                }
            } else if (internalTrace.configType != exp) {
                cloudConfigCtrl.logger.w("MethodParams", "@Config注解设置Type与Trace中的type类型不一致." +
                        "ConfigTrace configType：${internalTrace.configType}" +
                        "  Config configType：$exp")
            }

            return Pair(id, nonull)
        }

        private fun parseParameterHandlerAnnotation(nonull: Boolean) {
            val length = parameterAnnotationsArray.size
            // The array has one slot per parameter, sized from the parameter annotation arrays,
            // and slots without a handler stay null.
            parameterHandlers = arrayOfNulls(length)

            var defaultHandler: ParameterHandler<Any?>? = null
            for (i in 0 until length) {
                parameterHandlers ?: break
                // If reading the generic parameter types failed in init, this list is empty, so
                // every parameter is skipped and every slot stays null.
                if (parameterTypes.isEmpty()) {
                    continue
                }
                parameterHandlers!![i] = parseParameter(i, parameterTypes[i], parameterAnnotationsArray[i])
                // At most one parameter may map to a DefaultValue handler. The first one is
                // remembered so that a second one is reported as a duplicate.
                if (parameterHandlers!![i] is ParameterHandler.DefaultValue) {
                    if (defaultHandler != null) {
                        methodError(method, "unspport duplicate default annotation")
                    }
                    defaultHandler = parameterHandlers!![i]
                }
            }

            // When Key asks for nonull, a parameter with Default must exist.
            if (nonull && defaultHandler == null) {
                methodError(method, "you must annotate at least one param with @Default if you want a default value")
            }
        }

        /**
         * Yields the single handler for parameter p. Two or more annotations that each map to a
         * handler throw a parameter error, while none logs an error and returns null.
         */
        private fun parseParameter(p: Int, parameterType: Type, annotations: Array<Annotation>): ParameterHandler<Any?>? {
            var result: ParameterHandler<Any?>? = null
            if (annotations.isNotEmpty()) for (annotation in annotations) {
                // Annotations that map to no handler return null and are skipped. That includes a
                // null from cloudConfigCtrl.parseParamsHandler.
                val annotationAction = parseParameterAnnotation(p, parameterType, annotations, annotation) ?: continue
                if (result != null) {
                    throw parameterError(method, p, "Multiple annotations found, only one allowed.")
                }
                result = annotationAction
            }

            if (result == null) {
                cloudConfigCtrl.logger.e("CloudConfig", "No annotation found.")
            }
            return result
        }

        /**
         * Built-in annotations are checked in this order: Default, QueryName, QueryMap, QueryLike.
         * Any other annotation is handed to the controller's parseParamsHandler together with the
         * parameter's full annotation list.
         */
        private fun parseParameterAnnotation(p: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation): ParameterHandler<Any?>? {
            return if (annotation is Default) {
                validateResolvableType(p, type)
                ParameterHandler.DefaultValue(method, p)
            } else if (annotation is QueryName) {
                validateResolvableType(p, type)
                ParameterHandler.QueryName(method, p, annotation.fieldName)
            } else if (annotation is QueryMap) {
                checkAnnotationParamenter(p, type)
                ParameterHandler.QueryMap(method, p)
            } else if (annotation is QueryLike) {
                checkAnnotationParamenter(p, type)
                ParameterHandler.QueryLike(method, p)
            } else {
                cloudConfigCtrl.parseParamsHandler(method, p, type, annotations, annotation)
            }
        }

        /**
         * Accepts only Map types whose key type argument is String. For example, Map<String,
         * String> passes, Map<Int, String> fails the key check, a raw Map fails because its Map
         * supertype is not parameterized, and any non-map type throws.
         */
        private fun checkAnnotationParamenter(p: Int, type: Type) {
            validateResolvableType(p, type)
            val rawType = getRawType(type)
            if (MutableMap::class.java.isAssignableFrom(rawType)) {
                val mapType = Util.getSupertype(type, rawType, MutableMap::class.java)
                if (mapType is ParameterizedType) {
                    val keyType = getParameterUpperBound(0, mapType)
                    if (String::class.java != keyType) {
                        throw parameterError(method, p, "@QueryMap or @QueryLike keys must be of type String: " + keyType)
                    }
                    return
                }
                throw parameterError(method, p, "Map must include generic types (e.g., Map<String, String>)")
            }

            throw parameterError(method, p, "@QueryMap or @QueryLike parameter type must be Map.")
        }

        private fun validateResolvableType(p: Int, type: Type) {
            if (hasUnresolvableType(type)) {
                throw parameterError(method, p,
                        "Parameter type must not include a type variable or wildcard: %s", type)
            }
        }

        /**
         * genericParameterTypes can throw when a generic signature cannot be read. The empty-array
         * fallback lets building go on, and the parameter loop then skips every parameter.
         */
        init {
            this.methodAnnotations = method.annotations
            this.parameterAnnotationsArray = method.parameterAnnotations
            var t: Array<Type>
            try {
                t = method.genericParameterTypes
            } catch (e: Exception) {
                t = emptyArray()
            }
            this.parameterTypes = t
        }
    }

    companion object {

        fun parseAnnotations(cloudConfigCtrl: CloudConfigCtrl, method: Method): MethodParams {
            return Builder(cloudConfigCtrl, method).build()
        }
    }
}
