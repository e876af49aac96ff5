/*
 * Config entity holding a retry url and a retry count, with the count kept as a string; instances
 * compare and hash by both fields.
 */
package com.heytap.okhttp.extension.retry

import cloudconfig.annotation.FieldIndex
import entity.ConfigEntity

@ConfigEntity
class RetryEntity {
    @FieldIndex(index = 1)
    val retryUrl: String = ""

    @FieldIndex(index = 2)
    val retryCount: String = ""

    /**
     * True for the same instance or for another RetryEntity with equal retryUrl and retryCount;
     * any other type is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is RetryEntity) {
            if (retryUrl == other.retryUrl && retryCount == other.retryCount) {
                return true
            }
        }
        return false
    }

    /**
     * Uses the same 31-based combination over both fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = retryUrl?.hashCode() ?: 0
        result = 31 * result + (retryCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "RetryEntity(retryUrl=$retryUrl, retryCount=$retryCount)"
}
