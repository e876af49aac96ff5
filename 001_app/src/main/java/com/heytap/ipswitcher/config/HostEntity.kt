/*
 * Holds one configuration row: a host, its strategy text and an int flag, indexed 1 to 3.
 */
package com.heytap.ipswitcher.config

import cloudconfig.annotation.FieldIndex
import entity.ConfigEntity as Entity

@Entity
data class HostEntity(
    @field:FieldIndex(index = 1)
    val host: String = "",
    @field:FieldIndex(index = 2)
    val strategy: String ="",
    @field:FieldIndex(index = 3)
    val isDefault: Int = 0
)
