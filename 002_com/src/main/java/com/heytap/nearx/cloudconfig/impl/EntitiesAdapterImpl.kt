/*
 * Turns a declared method return type into a cloud-config entity query and runs it. The companion
 * factory reads the return type once: `Observable<Foo>` gives an async adapter whose entity type
 * is Foo's raw class, and any other type gives a synchronous adapter over its own raw class. Each
 * `adapt` call builds `EntityQueryParams` from the config id, or the method's module id when it is
 * null. The method's parameter handlers fill those params from the call arguments, and then
 * `QueryExecutor` runs the query with this adapter acting as the result wrapper.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.bean.MethodParams
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.util.getParameterUpperBound
import com.heytap.nearx.cloudconfig.util.getRawType

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal open class EntitiesAdapterImpl<T, R> protected constructor(
    private val cloudConfigCtrl: CloudConfigCtrl,
    private val returnType: Type,
    private val entityType: Type,
    private val isAsync: Boolean
) : EntityAdapter<T, R>, IDataWrapper {


    companion object {
        val FACTORY = object : EntityAdapter.Factory() {
            override fun get(
                returnType: Type,
                annotations: Array<Annotation>,
                cloudConfig: CloudConfigCtrl
            ): EntityAdapter<*, *> {
                val rawType = getRawType(returnType)
                return if (rawType == Observable::class.java) {
                    // A raw `Observable` has no type argument to read, so it is rejected before
                    // `getParameterUpperBound` is called.
                    if (returnType !is ParameterizedType) {
                        throw IllegalStateException(
                            "Observable" +
                                    " return type must be parameterized" +
                                    " as " + "Observable" + "<Foo> or " +
                                    "Observable" + "<? extends Foo>"
                        )
                    }
                    val observableType: Type = getParameterUpperBound(0, returnType)
                    val innerRawType = getRawType(observableType)
                    // For `Observable<List<Foo>>` the entity type stored here is `List`, and
                    // `entityType()` later unwraps it to `Foo`.
                    EntitiesAdapterImpl<Any, Any>(cloudConfig, returnType, innerRawType, true)
                }else{
                    EntitiesAdapterImpl<Any, Any>(cloudConfig, returnType, rawType, false)
                }
            }
        }
    }


    /**
     * Unwraps list element types. Sync `List<Foo>` takes the bound of `returnType` and gives
     * `Foo`. Async `Observable<List<Foo>>` first gives `List<Foo>`, then `Foo`. The casts throw
     * `ClassCastException` if a level is not parameterized.
     */
    override fun entityType(): Type = if (entityType == List::class.java) {
        var parameterUpperBound =
            getParameterUpperBound(0, returnType as ParameterizedType)
        // Async results are wrapped in an Observable, so the list type sits one level deeper
        if (isAsync) {
            parameterUpperBound =
                getParameterUpperBound(0, parameterUpperBound as ParameterizedType)
        }
        getRawType(parameterUpperBound)
    } else {
        entityType
    }


    @Throws(IOException::class)
    override fun adapt(
        configId: String?,
        methodParams: MethodParams,
        args: Array<out Any?>
    ): R {

        // The `entityType` list keeps the declared return type, the stored raw entity type and the
        // unwrapped element type, in that order.
        val params = EntityQueryParams(configId ?: methodParams.moduleId,
            entityType = listOf(returnType, entityType, entityType())).apply {
            // Only non-null handlers consume an argument, so `index` advances once per present
            // handler and arguments pair with handlers in order.
            var index = 0
            methodParams.parameterHandlers?.let {
                val size = it.size
                for (i in 0 until size) {
                    val parameterHandler = it[i]
                    if (parameterHandler != null) {
                        val arg = if (args != null) {
                            args[index++]
                        } else {
                            null
                        }
                        parameterHandler.apply(this, arg)

                    }
                }
            }

            // This runs after the handler loop, so `config_code` receives whatever `configCode`
            // holds at that point.
            extParam("config_code", configCode)

        }

        // The same id fallback as the params is used, and `isAsync` chosen by the factory selects
        // the executor's mode.
        return QueryExecutor.newQuery(cloudConfigCtrl, configId ?: methodParams.moduleId, isAsync)
            .queryEntities(params, this)


    }

    /**
     * Wrapping of query results into the return value is handed entirely to the shared default
     * wrapper.
     */
    override fun <ResultT, ReturnT> wrap(
        queryParams: EntityQueryParams,
        queryList: List<ResultT>?
    ): ReturnT = IDataWrapper.default.wrap(queryParams, queryList)

}
