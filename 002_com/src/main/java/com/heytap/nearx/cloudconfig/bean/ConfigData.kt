package com.heytap.nearx.cloudconfig.bean

/**
 * A config that is available on this device: its id, type (1 database, 2 file, 3 plugin zip) and
 * version.
 */
data class ConfigData(val configId: String, val configType: Int, val configVersion: Int)
