package com.heytap.nearx.cloudconfig.api

/**
 * What the cloud config's inner parts report back to the instance: a config checked with the
 * server, statistics events and unexpected exceptions.
 */
interface ICloudConfig : StatHandler, ExceptionHandler {
    fun onConfigItemChecked(configType: Int, configId: String, version: Int)
}
