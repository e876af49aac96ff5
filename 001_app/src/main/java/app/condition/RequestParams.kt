/*
 * Holds the inputs for one config query: a config code, the entity types, two concurrent
 * String-to-String condition maps, an extra-info map and an optional default value. Equality and
 * hashing cover every field, including the mutable maps.
 */
package app.condition

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class RequestParams(
    val configCode: String,
    val entityType: List<Type>
) {
    /**
     * ConcurrentHashMap rejects null keys and values with a NullPointerException.
     */
    val queryMap: MutableMap<String, String> = ConcurrentHashMap()
    val queryLike: MutableMap<String, String> = ConcurrentHashMap()
    var defaultValue: Any? = null
    val extInfo: MutableMap<String, Any> = ConcurrentHashMap()


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestParams) return false

        if (configCode != other.configCode) return false
        if (queryMap != other.queryMap) return false
        if (queryLike != other.queryLike) return false
        if (defaultValue != other.defaultValue) return false
        if (extInfo != other.extInfo) return false
        if (entityType != other.entityType) return false

        return true
    }

    /**
     * Changing a map or defaultValue changes this hash, so an instance must not be mutated while
     * it is a key in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = configCode.hashCode()
        result = 31 * result + queryMap.hashCode()
        result = 31 * result + queryLike.hashCode()
        result = 31 * result + (defaultValue?.hashCode() ?: 0)
        result = 31 * result + extInfo.hashCode()
        result = 31 * result + entityType.hashCode()
        return result
    }

    override fun toString(): String {
        return "EntityQueryParams(configCode=$configCode, queryMap=$queryMap, queryLike=$queryLike, defaultValue=$defaultValue, extInfo=$extInfo, entityType=$entityType)"
    }


}
