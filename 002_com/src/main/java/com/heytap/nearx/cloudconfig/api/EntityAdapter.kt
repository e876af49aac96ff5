package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.MethodParams
import java.lang.reflect.Type

/**
 * Runs a config service method's query and returns its result in the declared form (an entity,
 * a list, an Observable ...).
 */
interface EntityAdapter<T, R> {
    fun entityType(): Type

    fun adapt(configId: String?, methodParams: MethodParams, args: Array<out Any?>): R

    abstract class Factory {
        /** The adapter for [returnType], or null when this factory does not handle it. */
        abstract fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigCtrl): EntityAdapter<*, *>?
    }
}
