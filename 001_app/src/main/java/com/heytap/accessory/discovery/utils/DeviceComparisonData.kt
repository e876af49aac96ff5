/*
 * Holds a version and a nullable map of string keys to string arrays; toString prints the array
 * contents.
 */
package com.heytap.accessory.discovery.utils

data class DeviceComparisonData(var version: Int, var modelIdMap: HashMap<String, Array<String>>?) {
    override fun toString(): String {
        return "version=$version,modelIdMap=${modelIdMap?.map { "${it.key}=${it.value.contentToString()}" }?.joinToString(", ")}"
    }
}
