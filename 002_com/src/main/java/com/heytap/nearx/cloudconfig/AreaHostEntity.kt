/*
 * Holds one area-to-host record whose fields FieldIndex numbers; state alone is mutable and starts
 * unmatched.
 */
package com.heytap.nearx.cloudconfig

import cloudconfig.annotation.FieldIndex

data class AreaHostEntity(
        @FieldIndex(index = 2)
        val countryCode: String? = "",
        @FieldIndex(index = 1)
        val host: String = "",
        @FieldIndex(index = 3)
        val area: String = "",
        @FieldIndex(index = 4)
        val tag: String = "",
        var state: Int = DynamicAreaHost.STATE_UNMATCHED
) {
    /**
     * Leaves tag empty; the default state 0 equals STATE_UNMATCHED.
     */
    constructor(countryCode: String? = "", host: String = "", area: String = "", state: Int = 0) : this(countryCode, host, area, "", state)
}
