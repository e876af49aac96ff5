/*
 * Config entity pairing a url with a gslbValue, compared and hashed by the content of both strings
 * rather than by identity.
 */
package com.heytap.okhttp.extension.gslbconfig

import cloudconfig.annotation.FieldIndex
import entity.ConfigEntity

@ConfigEntity
class GslbEntity {
    @FieldIndex(index = 1)
    val url: String = ""

    @FieldIndex(index = 2)
    var gslbValue: String = ""

    /**
     * Equal only to the same instance or to another GslbEntity whose url and gslbValue both match;
     * any other type is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is GslbEntity) {
            if (url == other.url && gslbValue == other.gslbValue) {
                return true
            }
        }
        return false
    }

    /**
     * Combines the two string hashes as 31 times the url hash plus the gslbValue hash, so equal
     * entities hash alike.
     */
    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + (gslbValue?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GslbEntity(url=$url, gslbValue=$gslbValue)"
    }
}
