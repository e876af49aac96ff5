package com.heytap.nearx.cloudconfig.api

import cloudconfig.annotation.ConfigMethod

/**
 * Tells the config id and type (1 database, 2 file, 3 plugin) that a config service class reads.
 */
interface ConfigParser {
    fun configInfo(service: Class<*>): Pair<String, Int>

    companion object {
        /**
         * The id of the first [ConfigMethod] of the service, type 0 (unset). A service with none
         * names no config, and is registered through create(service, configId, type).
         */
        val DEFAULT: ConfigParser = object : ConfigParser {
            override fun configInfo(service: Class<*>): Pair<String, Int> =
                    (service.methods.firstNotNullOfOrNull { it.getAnnotation(ConfigMethod::class.java) }?.configId ?: "") to 0
        }
    }
}
