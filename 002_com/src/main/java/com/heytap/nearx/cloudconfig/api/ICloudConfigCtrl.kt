package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.impl.FileServiceImpl

/** The program's handle on one cloud config instance. */
interface ICloudConfigCtrl {
    /** The product id and the product version of the configs on this device. */
    fun productVersion(): Pair<String, Int>

    fun notifyProductUpdated(version: Int)

    fun notifyConditionDimenChanged(dimen: Int)

    fun debuggable(): Boolean

    fun <T> regComponent(clazz: Class<T>, impl: T)

    fun <T> getComponent(clazz: Class<T>): T?

    fun <T> create(service: Class<T>): T

    fun fileService(): FileServiceImpl

    fun conditions(): Map<String, String>

    fun checkUpdate(): Boolean

    fun destroy()
}
