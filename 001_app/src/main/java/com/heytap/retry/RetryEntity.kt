/*
 * Holds a retry URL and retry count as nullable strings at field indexes 1 and 2, and compares,
 * hashes and prints instances by those two values.
 */
package com.heytap.retry

import cloudconfig.annotation.FieldIndex
import entity.ConfigEntity as Entity2

/**
 * 重试实体
 *
 * @property retryUrl      重试路径
 * @property retryCount      重试次数
 */
@Entity2
class RetryEntity {

    @FieldIndex(index = 1)
    private val retryUrl: String? = ""

    @FieldIndex(index = 2)
    private val retryCount: String? = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is RetryEntity
                && retryUrl == other.retryUrl
                && retryCount == other.retryCount
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, and the same two fields drive equals, so equal entities get
        // equal hashes.
        var result = retryUrl?.hashCode() ?: 0
        result = 31 * result + (retryCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "RetryEntity(retryUrl=$retryUrl, retryCount=$retryCount)"
}
