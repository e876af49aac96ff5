package com.heytap.nearx.cloudconfig.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Reflection helpers for the config proxy interfaces: type resolution and the errors that
 * report a misdeclared interface method.
 */
fun getRawType(type: Type): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as Class<*>
    is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
    is TypeVariable<*> -> Any::class.java
    is WildcardType -> getRawType(type.upperBounds[0])
    else -> throw IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <$type> is of type ${type.javaClass.name}")
}

/** The upper bound of the [index]th type argument: `List<? extends Foo>` gives Foo. */
fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
    val types = type.actualTypeArguments
    require(index in types.indices) { "Index $index not in range [0,${types.size}) for $type" }
    val paramType = types[index]
    return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
}

/** True when [type] holds a type variable or wildcard, which can't be resolved at run time. */
fun hasUnresolvableType(type: Type?): Boolean = when (type) {
    is Class<*> -> false
    is ParameterizedType -> type.actualTypeArguments.any { hasUnresolvableType(it) }
    is GenericArrayType -> hasUnresolvableType(type.genericComponentType)
    is TypeVariable<*>, is WildcardType -> true
    else -> true
}

fun methodError(method: Method, message: String, cause: Throwable? = null): Nothing =
        throw IllegalArgumentException("$message\n    for method ${method.declaringClass.simpleName}.${method.name}", cause)

fun parameterError(method: Method, p: Int, message: String, vararg args: Any): RuntimeException =
        IllegalArgumentException("${String.format(message, *args)} (parameter #${p + 1})\n    for method ${method.declaringClass.simpleName}.${method.name}")

/** A config service must be an interface declaring no type parameters, nor extending one that does. */
fun validateServiceInterface(service: Class<*>) {
    require(service.isInterface) { "API declarations must be interfaces." }
    require(service.typeParameters.isEmpty() && service.interfaces.all { it.typeParameters.isEmpty() }) {
        "Type parameters are unsupported on ${service.name}"
    }
}
