package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * One query of a config's entities: the config, the fields to match exactly ([queryMap]) or by
 * likeness ([queryLike]), the value given when nothing matches, extra parameters, and the types
 * involved: [the declared return type, the entity or collection type, the entity class].
 */
class EntityQueryParams(
        var configCode: String,
        val queryMap: MutableMap<String, String> = ConcurrentHashMap(),
        val queryLike: MutableMap<String, String> = ConcurrentHashMap(),
        var defaultValue: Any? = null,
        extInfo: Map<String, String>? = null,
        val entityType: List<Type> = emptyList()
) {
    val extInfo: MutableMap<String, String> = ConcurrentHashMap(extInfo ?: emptyMap())

    fun extParam(key: String, value: String) {
        extInfo[key] = value
    }

    /** The query returns a list rather than one entity. */
    fun isList(): Boolean = entityType.getOrNull(1)?.let { it is Class<*> && List::class.java.isAssignableFrom(it) } == true

    /** The class each entity is converted to. */
    fun entityClass(): Type = entityType.lastOrNull() ?: Any::class.java

    override fun toString() = "EntityQueryParams(configCode=$configCode, queryMap=$queryMap, queryLike=$queryLike, defaultValue=$defaultValue)"
}
