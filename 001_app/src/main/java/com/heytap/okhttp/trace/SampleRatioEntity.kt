/*
 * Config entity carrying a sample ratio, an update period and an upload url, with a hashCode over
 * the same three fields that the data-class equals compares.
 */
package com.heytap.okhttp.trace

import cloudconfig.annotation.FieldIndex
import entity.ConfigEntity

@ConfigEntity
data class SampleRatioEntity(
    @FieldIndex(index = 1)
    val sampleRatio: Int = 0,
    @FieldIndex(index = 2)
    val updatePeriod: Int = 0,
    @FieldIndex(index = 3)
    val uploadUrl: String = ""
) {

    /**
     * E.g. ratio 1 and period 2 give 31*1+2 = 33 before the url hash is mixed in.
     */
    override fun hashCode(): Int {
        var result = sampleRatio
        result = 31 * result + updatePeriod
        result = 31 * result + (uploadUrl?.hashCode() ?: 0)
        return result
    }
}
