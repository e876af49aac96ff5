package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.bean.MethodParams
import java.lang.reflect.Method

/** A config service method run through the entity adapter chosen for its return type. */
internal class ServiceMethodInvoker<T>(private val methodParams: MethodParams,
                                       private val adapter: EntityAdapter<Any?, T>) : ServiceMethod<T>() {

    override fun invoke(configId: String?, args: Array<Any?>): T = adapter.adapt(configId, methodParams, args)

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T> parseAnnotations(cloudConfigCtrl: CloudConfigCtrl, method: Method, methodParams: MethodParams): ServiceMethodInvoker<T> =
                ServiceMethodInvoker(methodParams,
                        cloudConfigCtrl.entityAdapter(method.genericReturnType, method.annotations) as EntityAdapter<Any?, T>)
    }
}
