/*
 * Turns a call on a config service interface into a query. The factory picks the adapter from the
 * declared return type, invoke fills RequestParams from the call's arguments and runs the query,
 * and unwrapResult shapes the result list into the declared return value. The factory marks a
 * return type of Observable<Foo> as observable and keeps Foo's raw class; any other return type
 * keeps its own raw class. The observable flag chooses between ConfigObservable and
 * QueryObservable, and either one receives this adapter.
 */
package app.cloudconfig.client

import cloudconfig.api.CallAdapter
import app.cloudconfig.observable.Observable
import app.condition.ConfigRequest
import app.condition.RequestParams
import app.mapping.AppUtils
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Collections

/**
 * Adapts the configuration query result which will return the callback result when
 * asking the service interface for data.
 */
open class ResultAdapter<T : Any, R : Any>(
    internal val ctrl: CloudConfigCtrl,
    internal val dataType: Type,
    rawClass: Class<*>,
    internal val observable: Boolean,
) : CallAdapter<T, R>, ServicesContainer {

    internal val rawType: Type = rawClass

    final override fun invoke(
        configCode: String?,
        request: ConfigRequest,
        objects: Array<out Any?>,
    ): R {
        // A null configCode falls back to the request's configId.
        val serviceCode = configCode ?: request.configId
        val typeArguments = request.handlers
        // For a List return, the element class comes from the type arguments. An
        // Observable<List<Foo>> unwraps twice, first to List<Foo> and then to Foo; a plain
        // List<Foo> unwraps once, to Foo.
        val itemRawType = if (rawType == List::class.java) {
            val type = AppUtils.getFirstTypeArgument(dataType as ParameterizedType)
            AppUtils.getRawClass(
                if (observable) AppUtils.getFirstTypeArgument(type as ParameterizedType) else type
            )
        } else {
            rawType
        }

        val config = listOf(dataType, rawType, itemRawType)

        val requestParams = RequestParams(serviceCode, config)

        typeArguments?.let {

            // Handler slots may be null, and only non-null handlers consume an argument, so
            // objects is indexed by a separate counter. For handlers [h0, null, h2], h0 gets
            // objects[0] and h2 gets objects[1].
            var arguments = 0
            for (index in it.indices) {
                val argument = it[index]
                if (argument != null) {

                    val arg = objects[arguments]
                    argument.apply(requestParams, arg)
                    arguments += 1
                }
            }
        }
        // This is set after the handlers run, so any value a handler wrote under config_code is
        // replaced.
        requestParams.extInfo["config_code"] = requestParams.configCode
        val queryObservable = if (observable) {
            ConfigObservable(ctrl, serviceCode)
        } else {
            QueryObservable(ctrl, serviceCode)
        }
        return queryObservable.query(requestParams, this)
    }

    companion object {

        @JvmField
        val factory: CallAdapter.Factory = object : CallAdapter.Factory() {
            override fun get(
                returnType: Type,
                ctrl: CloudConfigCtrl,
            ): CallAdapter<*, *> {

                val rawType = AppUtils.getRawClass(returnType)

                var observable = false
                var dataType: Class<*> = rawType

                // A non-Observable return keeps the full return type as dataType and its raw class
                // as rawType, with observable set to false.
                if (rawType != Observable::class.java) {
                    return ResultAdapter<Any, Any>(ctrl, returnType, dataType, false)
                }

                // A raw Observable has no element type to read, so it is rejected.
                if (returnType is ParameterizedType) {
                    val argumentType = AppUtils.getFirstTypeArgument(returnType)
                    dataType = AppUtils.getRawClass(argumentType)
                    observable = true
                } else {
                    throw IllegalStateException(
                        "Observable return type must be parameterized"
                                + " as Observable<Foo> or Observable<? extends Foo>"
                    )
                }

                return ResultAdapter<Any, Any>(ctrl, returnType, dataType, observable)
            }
        }

    }

    // Extract the accessed data from the return result according to the way the invoke data is declared
    override fun <ResultT, ReturnT> unwrapResult(
        requestParams: RequestParams,
        result: List<ResultT?>?,
    ): ReturnT? {
        // Query results are used unless they are null or empty. Otherwise requestParams.data is
        // used, wrapped as a one-element list unless it is already a List. When both are missing,
        // the result is null.
        val dataResult = result.takeUnless { it.isNullOrEmpty() }
            ?: requestParams.data.takeIf { it != null }
                ?.let { data -> if (data is List<*>) data as List<ResultT?> else Collections.singletonList(data as ResultT?) }

        return dataResult?.let {
            // Index 1 is compared with List: a List return gets the whole list, and any other
            // return gets the first element, which is null for an empty list.
            if (List::class.java == requestParams.typeArgs[1]) {
                dataResult as ReturnT?
            } else {
                dataResult.firstOrNull() as ReturnT?
            }
        }
    }

}
