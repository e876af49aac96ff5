package com.heytap.nearx.cloudconfig.api

/**
 * One step of loading a config (read a source, download, unpack): [process] turns the step's
 * input, held by the task, into [Out]. [configId] names the config the step works on.
 */
interface ICloudStepTask<In, Out> {
    fun configId(): String

    fun process(): Out
}
