/*
 * Defines the callable form of a proxied service method and builds it. parseAnnotations rejects
 * return types with type variables or wildcards, and void methods, through require, which throws
 * IllegalArgumentException. It then parses the method's parameters into MethodParams and hands
 * both to ServiceMethodInvoker to build the result.
 */
package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.MethodParams
import com.heytap.nearx.cloudconfig.util.hasUnresolvableType
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Type

internal abstract class ServiceMethod<T> {
    /**
     * ProxyManager calls this with the configId given when the proxy was made and the call's
     * arguments, passing an empty array instead of null.
     */
    @Throws(IOException::class)
    internal abstract operator fun invoke(configId: String?, args: Array<Any?>): T

    companion object {
        fun <T : Any?> parseAnnotations(cloudConfigCtrl: CloudConfigCtrl, method: Method): ServiceMethod<T> {
            val returnType: Type = method.genericReturnType
            require(!hasUnresolvableType(returnType)) {
                (("Method "
                        + method
                        + " return type must not include a type variable or wildcard: "
                        + returnType))
            }
            require(returnType != Void.TYPE) { method.toString() + " : Service methods cannot return void." }

            return ServiceMethodInvoker.parseAnnotations<T>(
                cloudConfigCtrl,
                method,
                MethodParams.parseAnnotations(cloudConfigCtrl, method)
            ) as ServiceMethod<T>
        }
    }
}
